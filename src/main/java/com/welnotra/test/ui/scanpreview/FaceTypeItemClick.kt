/*
 * Tap callback that ignores the tap position and reports this item's face type to onSelect.
 */
package com.welnotra.test.ui.scanpreview

import androidx.compose.ui.geometry.Offset

internal class FaceTypeItemClick(
    private val onSelect: (FaceType) -> Unit,
    private val item: FaceTypeItem
) : (Offset) -> Unit {
    override fun invoke(_offset: Offset) {
        onSelect(item.type)
    }
}
