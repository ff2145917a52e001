/*
 * Writes a descriptor-tagged message to the in-app log buffer and Logcat, and does nothing when
 * logging is disabled.
 */
package com.zalvilix.ad

import android.util.Log
import app.ads.AdDescriptor
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils

object AdLogger {

    fun log(descriptor: AdDescriptor, message: String) {
        if (!LogUtils.isEnabled()) {
            return
        }
        val log = "[${descriptor.printName}] $message"
        LogBuffer.addDebugLog(log)
        Log.d("AdLogger", log)
    }
}
