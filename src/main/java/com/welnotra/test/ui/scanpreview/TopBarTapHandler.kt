/*
 * Tap callback that runs onClick only if enabled was true when the handler was built; otherwise
 * taps are ignored.
 */
package com.welnotra.test.ui.scanpreview

import androidx.compose.ui.geometry.Offset

internal class TopBarTapHandler(
    private val enabled: Boolean,
    private val onClick: () -> Unit
) : (Offset) -> Unit {
    override fun invoke(_offset: Offset) {
        if (enabled) {
            onClick()
        }
    }
}
