package com.zalvilix.foudation.template.workflow

import android.content.Context
import androidx.annotation.WorkerThread
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl

interface JobExecutor {
    /**
     * Runs off the main thread; ends by calling onSuccess, or onFailure with a code and a message.
     */
    @WorkerThread
    fun execute(context: Context, data: WorkflowData, cacheControl: WorkflowCacheControl, onSuccess: () -> Unit, onFailure: (Int, String?) -> Unit)
}
