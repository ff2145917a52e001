/*
 * Suspends until the view has a finished layout and then returns the same view. If the view is
 * already laid out with nothing pending, it resumes at once. Otherwise it registers a one-shot
 * layout-change listener and resumes from that listener's callback.
 */
package com.welnotra.test.basecompose

import android.view.View
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun View.awaitLayoutChange(): View = suspendCancellableCoroutine { continuation ->
    if (isLaidOut && !isLayoutRequested) {
        continuation.resume(this) { /* Do nothing */ }
    } else {
        // Resumes once the next layout pass has happened
        val listener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // The listener removes itself before resuming, so later layout passes cannot
                // resume the continuation a second time.
                removeOnLayoutChangeListener(this)
                continuation.resume(this@awaitLayoutChange) { /* Do nothing */ }
            }
        }
        addOnLayoutChangeListener(listener)
        // If the waiting coroutine is cancelled, the listener is detached so it does not stay on
        // the view.
        continuation.invokeOnCancellation { removeOnLayoutChangeListener(listener) }
    }
}
