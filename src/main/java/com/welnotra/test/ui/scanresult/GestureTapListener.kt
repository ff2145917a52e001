/*
 * Adapts a no-argument callback to the Offset-taking tap handler shape and ignores the position.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.ui.geometry.Offset

internal class GestureTapListener(
    private val onTap: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onTap()
    }
}
