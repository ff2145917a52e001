package com.welnotra.test.ui.hair

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/** Tap on an item in ItemSelectionPanel: selects the item and resets the second selection to 0. */
internal class ItemSelectionTapCallback(
  private val selectedIndex: MutableState<Int>,
  private val index: Int,
  private val posWith: MutableState<Int>,
  private val onSelect: ((Pair<Int, String>) -> Unit)?,
  private val item: Pair<Int, String>,
) : (Offset) -> Unit {
  override fun invoke(offset: Offset) {
    // Tapping the already selected item still resets the second selection and calls onSelect
    // again.
    selectedIndex.value = index
    // The second selection goes back to the first entry, because it indexes a list that can change
    // with the item.
    posWith.value = 0
    onSelect?.invoke(item)
  }
}
