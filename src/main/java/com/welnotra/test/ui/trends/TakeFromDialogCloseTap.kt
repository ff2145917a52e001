/*
 * Calls the optional onTap callback for each tap detected in a pointer input scope.
 */
package com.welnotra.test.ui.trends

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TakeFromDialogCloseTap(val onTap: (() -> Unit)?) {

    suspend operator fun invoke(scope: PointerInputScope) {
        // Tap detection loops, so this suspends until the pointer input coroutine is cancelled.
        scope.detectTapGestures(onTap = {
            onTap?.invoke()
        })
    }

}
