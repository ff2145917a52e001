/*
 * Returns a tap callback that ignores the offset and passes "share" to onSelect, doing nothing
 * when onSelect is null.
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.geometry.Offset

internal fun shareOptionTapHandler(
    onSelect: ((String) -> Unit)?,
): (Offset) -> Unit = { onSelect?.invoke("share") }
