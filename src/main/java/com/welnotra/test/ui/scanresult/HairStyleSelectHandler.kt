/*
 * A tap handler bound to a fixed index, so a tap at any position calls onSelect(index).
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.ui.geometry.Offset

internal class HairStyleSelectHandler(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onSelect(index)
    }
}
