/*
 * Fills missing output slots after media processing so that every source config has a result,
 * reusing the outputs of the available sources in round-robin order. execute passes through with
 * success when either list is absent or empty, or when there are at least as many sources as
 * configs. Otherwise each config index past the last source copies the output that resolveInput
 * finds for that index modulo the source count. The copy is written under the file key for the
 * config index.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.contract.EffectsGraphBuilder
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl

/**
 * MediaAfterProcessJob
 * 处理多媒体处理后的结果，填充输出资源列表
 */
class MediaAfterProcessJob : JobExecutor {
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String?) -> Unit
    ) {
        // An as? cast turns a value of another type into null, which then counts as no media and
        // passes through.
        val sourceMediaList = data.getInput(KEY_IN_SOURCE_MEDIA) as? List<*>
        val sourceMediaConfigList = data.getInput(KEY_IN_SOURCE_CONFIG) as? List<*>
        if (sourceMediaConfigList == null || sourceMediaConfigList.isEmpty() || sourceMediaList == null ||
            sourceMediaList.isEmpty()
        ) {
            // 不存在多媒体合成, 处理结果透传
            onSuccess()
            return
        }

        // image流程使用源进行轮询复制
        val size: Int = sourceMediaList.size
        if (size >= sourceMediaConfigList.size) {
            // 源列表大于等于配置列表, 不需要重复补充处理结果
            onSuccess()
            return
        }

        // For example, 2 sources and 5 configs fill indices 2, 3 and 4 from 0, 1 and 0. Indices
        // below size are left as they are.
        for (i in 0..<sourceMediaConfigList.size) {
            if (i > size - 1) {
                // The copied value may be a frames entry, yet it is always written under
                // fileKey(i). A null result leaves that slot unset, and the job still succeeds.
                val output = resolveInput(data, i % size)
                if (output != null) {
                    data.putData(EffectsGraphBuilder.OutputNames.fileKey(i), output)
                    WorkflowLogger.logJob("MediaAfterProcessJob", "填充输出资源[$i] -> $output")
                }
            }
        }
        onSuccess()
    }

    /**
     * A frames entry for index i wins over a single-file entry; null comes back when neither key
     * holds a value.
     */
    fun resolveInput(data: WorkflowData, i: Int): Any? {
        val framesData = data.getRawValue(EffectsGraphBuilder.OutputNames.framesKey(i))
        if (framesData != null) {
            // 存在帧场
            return framesData
        }
        val singleImageData = data.getRawValue(EffectsGraphBuilder.OutputNames.fileKey(i))
        if (singleImageData != null) {
            // 存在单图场
            return singleImageData
        }
        return null
    }

    companion object {
        const val KEY_IN_SOURCE_MEDIA: String = "MediaAfterProcessJob_key_in_source_medias"
        const val KEY_IN_SOURCE_CONFIG: String = "MediaAfterProcessJob_key_in_source_configs"
    }
}
