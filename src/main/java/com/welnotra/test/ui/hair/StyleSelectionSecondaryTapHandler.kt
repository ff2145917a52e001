/*
 * Returns a tap callback that ignores the offset and calls onTap only when it is non-null.
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.geometry.Offset

internal fun styleSelectionSecondaryTapHandler(onTap: (() -> Unit)?): (Offset) -> Unit =
    { onTap?.invoke() }
