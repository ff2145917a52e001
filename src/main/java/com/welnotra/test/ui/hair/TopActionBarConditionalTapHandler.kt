/*
 * Returns a tap callback that ignores the offset and calls onTap only if enabled was true when the
 * callback was built.
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.geometry.Offset

internal fun topActionBarConditionalTapHandler(enabled: Boolean, onTap: (() -> Unit)?): (Offset) -> Unit =
    { if (enabled) onTap?.invoke() }
