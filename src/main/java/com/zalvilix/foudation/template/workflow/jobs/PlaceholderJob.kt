/*
 * Fills a JobExecutor slot with an execute that reads no input, writes no output, uses neither the
 * context nor the cache control, and returns immediately.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl

class PlaceholderJob : JobExecutor {

    override fun execute(context: android.content.Context,
                        data: WorkflowData,
                        cacheControl: WorkflowCacheControl,
                        onSuccess: () -> Unit,
                        onFailure: (Int, String?) -> Unit) {
        // Does nothing; neither callback is invoked.
    }
}
