package com.zalvilix.foundation.base.utils

/** Keeps what LogUtils prints in the debug list of LogBuffer, which the log viewer shows. */
object LogRecorder {
    fun record(message: String) {
        LogBuffer.addDebugLog(message)
    }
}
