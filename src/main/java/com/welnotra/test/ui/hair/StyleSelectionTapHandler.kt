/*
 * Returns a tap callback that drops the tap position and calls onTap when one was given.
 */
package com.welnotra.test.ui.hair

import androidx.compose.ui.geometry.Offset

internal fun styleSelectionTapHandler(onTap: (() -> Unit)?): (Offset) -> Unit = { onTap?.invoke() }
