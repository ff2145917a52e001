/*
 * Returns a tap callback that ignores the offset and calls onTap when it is non-null.
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.geometry.Offset

internal fun topActionBarFirstTapHandler(onTap: (() -> Unit)?): (Offset) -> Unit = { onTap?.invoke() }
