/*
 * Holds a background HandlerThread, started on first use of the object, with a Handler on its
 * looper, plus a main-thread Handler; delayed posts always go to the main thread.
 */
package com.zalvilix.foundation.base.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

object ThreadUtils {

    @JvmField
    val handlerThread: HandlerThread = HandlerThread("ThreadUtils").apply { start() }
    @JvmField
    val workerHandler: Handler = Handler(handlerThread.looper)
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    fun runOnMainThread(block: (() -> Unit)) {
        // When the caller is already on the main thread, the block runs inline and finishes before
        // this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block.invoke()
        } else {
            mainHandler.post {
                block.invoke()
            }
        }
    }

    fun postDelayed(runnable : Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

}
