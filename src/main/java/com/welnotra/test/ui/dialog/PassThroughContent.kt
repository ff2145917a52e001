/*
 * Renders the given composable content unchanged, adding no layout or modifiers.
 */
package com.welnotra.test.ui.dialog

import androidx.compose.runtime.Composable

@Composable
internal fun PassThroughContent(
    content: @Composable () -> Unit
) {
    content()
}
