/*
 * Writes workflow debug messages both to Logcat and to the app's LogBuffer, and tags job messages
 * with the job's type.
 */
package com.zalvilix.foudation.template.workflow

import android.util.Log
import com.zalvilix.foundation.base.utils.LogBuffer

object WorkflowLogger {
    private const val WORKFLOW_TAG = "WorkflowGraph"
    fun log(msg: String) {
        Log.d(WORKFLOW_TAG, msg)
        LogBuffer.addVerboseLog(msg)
    }
    fun logJob(jobType: String, msg: String) {
        // For jobType "download" the tag becomes "WorkflowGraph - [download]".
        val tag = "$WORKFLOW_TAG - [$jobType]"
        Log.d(tag, msg)
        // Unlike log, this checks LogBuffer.enabled before buffering and puts the tag in front of
        // the buffered message.
        if (LogBuffer.enabled) {
            LogBuffer.addVerboseLog("$tag: $msg")
        }
    }
}
