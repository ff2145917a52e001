/*
 * Loops over pointer events forever, copying press state into pressed and logging an analytics
 * event on each release.
 */
package com.welnotra.test.ui.hair

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.consumePositionChange
import analytics.Analytics

internal suspend fun AwaitPointerEventScope.resultImageBoxPressHandler(
    pressed: MutableState<Boolean>,
) {
        // There is no exit, so this runs until the enclosing pointer-input coroutine is cancelled.
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull()
            val type = event.type
            if (type == PointerEventType.Press) {
                pressed.value = true
            } else if (type == PointerEventType.Release) {
                pressed.value = false
                Analytics.logEvent("loox_edit_compare_click")
            }
            if (change != null) {
                // Only the first change is consumed, so movement from other pointers stays
                // unconsumed for other handlers.
                change.consumePositionChange()
            }
        }
}
