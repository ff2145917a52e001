/*
 * A tap handler that calls onTap on every tap, wherever the tap lands.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.ui.geometry.Offset

internal class OverlayTapListener(
    private val onTap: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onTap()
    }
}
