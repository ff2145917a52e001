/*
 * Calls the optional callback on each tap, ignoring where the tap landed.
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.geometry.Offset

internal class ResultImageBoxMaleTap(
    val onClick: (() -> Unit)?,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onClick?.invoke()
    }
}
