/*
 * Runs as the suspending pointer-input block of one ItemSelectionPanel row. detectTapGestures
 * hands each tap to an ItemSelectionTapCallback, which selects this row, resets posWith to 0, then
 * calls onSelect with the row's pair.
 */
package com.welnotra.test.ui.hair

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

/** Pointer input of an item in ItemSelectionPanel: listens for taps on the item. */
internal class ItemSelectionTapHandler(
  private val selectedIndex: MutableState<Int>,
  private val index: Int,
  private val posWith: MutableState<Int>,
  private val onSelect: ((Pair<Int, String>) -> Unit)?,
  private val item: Pair<Int, String>,
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectTapGestures(
      onTap = ItemSelectionTapCallback(selectedIndex, index, posWith, onSelect, item),
    )
  }
}
