/*
 * Turns raw pointer events into an alpha value for a press effect. A press sets the shared state
 * to the dimmed alpha, and a release sets it back to 1 and then calls the optional callback.
 */
package com.welnotra.test.basecompose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.consumePositionChange

internal class PressAlphaEvents(
    private val state: MutableState<Float>,
    private val pressedAlpha: Float,
    private val onRelease: (() -> Unit)?,
) {
    // Dims to the pressed alpha on press and restores full opacity on release
    suspend operator fun AwaitPointerEventScope.invoke() {
        // Handles every event in this pointer scope; event types other than press and release
        // leave the alpha unchanged.
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull()
            when (event.type) {
                PointerEventType.Press -> state.value = pressedAlpha
                PointerEventType.Release -> {
                    state.value = 1f
                    onRelease?.invoke()
                }
            }
            // The position change of the first pointer is consumed after every event, including
            // moves.
            change?.consumePositionChange()
        }
    }
}
