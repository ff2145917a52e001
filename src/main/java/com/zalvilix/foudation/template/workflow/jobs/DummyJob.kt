/*
 * Logs a banner line and reports success at once. It reads and writes no workflow data or cache,
 * so it can fill a graph slot that needs a job doing no work.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl

class DummyJob : JobExecutor {

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: (() -> Unit),
        onFailure: ((errorCode: Int, errorMsg: String?) -> Unit)
    ) {
        WorkflowLogger.log("========DummyJob========")
        onSuccess.invoke()
    }
}
