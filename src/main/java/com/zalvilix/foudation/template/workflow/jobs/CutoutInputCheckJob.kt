package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.net.Uri
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl

/**
 * 描述: 输入
 */
class CutoutInputCheckJob : JobExecutor {

    companion object {
        /**
         * This key equals the output key of the media pretreatment job, so that job's result is
         * read directly.
         */
        const val CutoutInputCheckJob_key_in_compress_medias = "MediaPretreatmentJob_key_out_compress_medias"
        const val CutoutInputCheckJob_key_in_frames_medias = "CutoutJob_key_in_frames_medias"
    }

    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: (() -> Unit),
        onFailure: ((errorCode: Int, errorMsg: String?) -> Unit)
    ) {
        val compressMedias = data.getInput(CutoutInputCheckJob_key_in_compress_medias) as? List<*>
        val framesMedias = data.getInputString(CutoutInputCheckJob_key_in_frames_medias)
        // The frames input names another data-center key, and the Uri is looked up under that
        // name.
        val inputPath = (data.dataCenter[framesMedias]) as? Uri

        // Succeeds at once when neither compressed media nor a frame Uri is present.
        if (null == compressMedias && null == inputPath) {
            onSuccess.invoke()
            return
        }
        // With inputs present the check passes too; the graph goes on to its next job.
        onSuccess.invoke()
    }
}
