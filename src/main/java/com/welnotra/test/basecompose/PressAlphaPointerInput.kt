/*
 * Connects a PointerInputScope to PressAlphaEvents. It opens an await-pointer-event scope and runs
 * the event loop there, passing the state, dimmed alpha and callback through unchanged.
 */
package com.welnotra.test.basecompose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PressAlphaPointerInput(
    private val state: MutableState<Float>,
    private val pressedAlpha: Float,
    private val onRelease: (() -> Unit)?,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.awaitPointerEventScope {
            with(
                PressAlphaEvents(
                    state, pressedAlpha, onRelease
                )
            ) {
                // Through with, this invoke resolves to the PressAlphaEvents extension on the
                // event scope.
                invoke()
            }
        }
    }
}
