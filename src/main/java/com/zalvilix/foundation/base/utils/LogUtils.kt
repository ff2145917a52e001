/*
 * A global switch controls debug logging, and it starts off. While it is on, every message is
 * written to Logcat at debug level and also passed to LogRecorder.record.
 */
package com.zalvilix.foundation.base.utils

import android.util.Log

/**
 * @ClassName: LogUtils
 * @Description: 打印日志的工具类
 */
object LogUtils {
    /**
     * 打印开关，true为打开，false为关闭
     */
    private var enabled = false

    fun isEnabled(): Boolean = enabled

    fun logForClass(current: Any, msg: String) {
        // Uses the runtime class name as the tag. The enabled check is done in logWithTag.
        val simpleName = current::class.java.simpleName
        logWithTag(simpleName, msg)
    }

    fun logMessage(msg: String) {
        if (!enabled) {
            return
        }
        // All messages from here share the fixed tag "LogUtils".
        logWithTag("LogUtils", msg)
        LogRecorder.record(msg)
    }

    fun logWithTag(tag: String, msg: String) {
        if (!enabled) {
            return
        }
        Log.d(tag, msg)
        LogRecorder.record(msg)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
