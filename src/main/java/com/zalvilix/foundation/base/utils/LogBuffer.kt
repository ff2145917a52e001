/*
 * Keeps five in-memory, thread-safe lists of log messages, one per level, which the add calls fill
 * and the get calls return. Adding is gated on a flag that LogUtils supplies once, when the object
 * is first used.
 */
package com.zalvilix.foundation.base.utils

import java.util.concurrent.CopyOnWriteArrayList

object LogBuffer {

    /**
     * Read once at initialization, so later changes in LogUtils do not turn buffering on or off.
     */
    val enabled = LogUtils.isEnabled()

    /**
     * Returns the live list, not a copy, so callers see later additions and can also modify it.
     */
    fun getInfoLogs(): CopyOnWriteArrayList<String> {
        return infoLogs
    }

    fun getVerboseLogs(): CopyOnWriteArrayList<String> {
        return verboseLogs
    }

    fun getErrorLogs(): CopyOnWriteArrayList<String> {
        return errorLogs
    }

    fun getDebugLogs(): CopyOnWriteArrayList<String> {
        return debugLogs
    }

    fun getWarnLogs(): CopyOnWriteArrayList<String> {
        return warnLogs
    }

    fun addDebugLog(message: String) {
        if(!enabled) return
        debugLogs.add(message)
    }
    fun addInfoLog(message: String) {
        if(!enabled) return
        infoLogs.add(message)
    }

    fun addWarnLog(message: String) {
        if(!enabled) return
        warnLogs.add(message)
    }

    fun addErrorLog(message: String) {
        if(!enabled) return
        errorLogs.add(message)
    }

    fun addVerboseLog(message: String) {
        if(!enabled) return
        verboseLogs.add(message)
    }

    /**
     * Each add copies the backing array, but iteration works on a snapshot and never throws
     * ConcurrentModificationException.
     */
    private val infoLogs = CopyOnWriteArrayList<String>()
    private val verboseLogs = CopyOnWriteArrayList<String>()
    private val errorLogs = CopyOnWriteArrayList<String>()
    private val debugLogs = CopyOnWriteArrayList<String>()
    private val warnLogs = CopyOnWriteArrayList<String>()
}
