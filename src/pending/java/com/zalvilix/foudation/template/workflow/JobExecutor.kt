package com.zalvilix.foudation.template.workflow

import android.content.Context
import androidx.annotation.WorkerThread
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl

interface JobExecutor {
    /**
     * Runs off the main thread; results come back through onResult as a code and a string.
     */
    @WorkerThread
    fun execute2(context: Context, data: WorkflowData,cacheControl:WorkflowCacheControl, onStart: () -> Unit, onResult: (Int, String) -> Unit)
}
