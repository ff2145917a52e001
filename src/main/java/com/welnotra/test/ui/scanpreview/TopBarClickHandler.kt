/*
 * Runs onClick on every tap and ignores where the tap landed.
 */
package com.welnotra.test.ui.scanpreview

import androidx.compose.ui.geometry.Offset

internal class TopBarClickHandler(
    private val onClick: () -> Unit
) : (Offset) -> Unit {
    override fun invoke(_offset: Offset) {
        onClick()
    }
}
