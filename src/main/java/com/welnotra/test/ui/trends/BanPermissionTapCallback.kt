/*
 * Adapts an optional no-argument action to a tap callback, discarding the tap position.
 */
package com.welnotra.test.ui.trends

import androidx.compose.ui.geometry.Offset

class BanPermissionTapCallback(
    private val onTap: (() -> Unit)?
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onTap?.invoke()
    }
}
