/*
 * Runs resultImageBoxPressHandler with label inside one pointer event scope, and suspends until
 * that handler returns.
 */
package com.welnotra.test.ui.hair

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.resultImageBoxTapDetector(
    label: MutableState<Boolean>
) {
    awaitPointerEventScope { resultImageBoxPressHandler(label) }
}
