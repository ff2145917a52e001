/*
 * Adapts a no-argument click action to a tap callback, discarding the offset.
 */
package com.welnotra.test.ui.scanpreview

import androidx.compose.ui.geometry.Offset

class ScreenTapHandler(private val onClick: () -> Unit) : (Offset) -> Unit {
    override fun invoke(_offset: Offset) {
        onClick()
    }
}
