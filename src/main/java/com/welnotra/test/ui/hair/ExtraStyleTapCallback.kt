package com.welnotra.test.ui.hair

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

/** Tap on an extra style item: selects it and reports it together with the currently selected item. */
internal class ExtraStyleTapCallback(
  private val selectedIndex: MutableState<Int>,
  private val index: Int,
  private val items: List<Pair<Int, String>>,
  private val posWith: MutableState<Int>,
  private val onSelect: ((Pair<Int, String>, ExtraStyleBean) -> Unit)?,
  private val bean: ExtraStyleBean,
) : (Offset) -> Unit {
  override fun invoke(offset: Offset) {
    // A tap on the style that is already selected does nothing
    if (selectedIndex.value != index) {
      selectedIndex.value = index
      // Throws when posWith is not a valid index into items, so it must stay within range.
      val pair: Pair<Int, String> = items.get(posWith.value)
      onSelect?.invoke(pair, bean)
    }
  }
}
