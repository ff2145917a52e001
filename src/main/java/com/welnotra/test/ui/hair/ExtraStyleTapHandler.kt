/*
 * Runs as the suspending pointer-input block of one extra style tile: detectTapGestures waits for
 * taps and passes each one to an ExtraStyleTapCallback built from the same six values. That
 * callback changes the shared selectedIndex and reads posWith only when a tap arrives.
 */
package com.welnotra.test.ui.hair

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

/** Pointer input of an extra style item: listens for taps on the item. */
internal class ExtraStyleTapHandler(
  private val selectedIndex: MutableState<Int>,
  private val index: Int,
  private val items: List<Pair<Int, String>>,
  private val posWith: MutableState<Int>,
  private val onSelect: ((Pair<Int, String>, ExtraStyleBean) -> Unit)?,
  private val bean: ExtraStyleBean,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(
      onTap = ExtraStyleTapCallback(selectedIndex, index, items, posWith, onSelect, bean),
    )
  }
}
