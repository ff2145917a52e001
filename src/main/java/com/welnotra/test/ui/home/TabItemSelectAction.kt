/*
 * Turns a tap callback that takes an Offset into a call of onSelect with a fixed index, ignoring
 * where the tap landed.
 */
package com.welnotra.test.ui.home

import androidx.compose.ui.geometry.Offset

internal class TabItemSelectAction(
    private val onSelect: (Int) -> Unit,
    private val index: Int
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelect(index)
    }
}
