/*
 * Runs the press-alpha handling once per gesture. Inside forEachGesture it builds a fresh
 * PressAlphaPointerInput each time, passing in the same state, dimmed alpha and callback.
 */
package com.welnotra.test.basecompose

import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PressAlphaGesture(
    private val state: MutableState<Float>,
    private val pressedAlpha: Float,
    private val onRelease: (() -> Unit)?,
) {
    suspend operator fun invoke(scope: PointerInputScope) {
        scope.forEachGesture {
            PressAlphaPointerInput(
                state, pressedAlpha, onRelease
            )(this)
        }
    }
}
