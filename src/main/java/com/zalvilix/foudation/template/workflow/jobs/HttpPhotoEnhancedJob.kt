/*
 * Requests a sharpened version of a photo from a remote endpoint and passes the result URL on.
 * execute reads the photo URL, a provider integer and a repair-scratch flag. It passes all three
 * plus the job name into the cache key and returns a cached HTTP_URL result when one is found.
 * Otherwise it sends a PhotoEnhancedRequest, caches a non-empty resultUrl and stores it under
 * KEY_OUT_PHOTO_URL. Every failure reports -2, and only a failed call carries the throwable's
 * text.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import api.request.PhotoEnhancedRequest
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import response.PhotoEnhancedResponse

/**
 * 变清晰照片地址 - 对应HttpPhotoEnhancedJob
 * 对目标图片进行变清晰处理
 */
class HttpPhotoEnhancedJob : JobExecutor {
    /**
     * This job has no -1 or -6 path. Inputs go straight into the cache key and request, and every
     * failure uses code -2.
     */
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String?) -> Unit
    ) {
        val photoUrl = data.getInputString(KEY_IN_PHOTO_URL)

        // 输入参数
        val provider = data.getInputInteger(KEY_IN_PROVIDER)
        val repairScratch = data.getInputBoolean(KEY_IN_REPAIR_SCRATCH)

        // provider and repairScratch are passed as key arguments along with the URL, so each
        // option combination for the same photo supplies its own argument list.
        val cacheKey = cacheControl.buildKeyFromArgs(
            "HttpPhotoEnhancedJob",
            photoUrl,
            provider,
            repairScratch
        )
        // 检查缓存
        val cachedOutputPath = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if (cachedOutputPath != null) {
            WorkflowLogger.logJob("HttpPhotoEnhancedJob", "变清晰照片从缓存中获取:$cachedOutputPath")
            data.putData(KEY_OUT_PHOTO_URL, cachedOutputPath)
            onSuccess()
            return
        }

        // 创建请求
        val request = PhotoEnhancedRequest(
            photoUrl,
            false,
            provider,
            repairScratch
        )

        // 发送请求
        val call: Call<PhotoEnhancedResponse> = HttpClient.api.definitionEnhance(request)
        call.enqueue(object : Callback<PhotoEnhancedResponse> {
            override fun onFailure(call: Call<PhotoEnhancedResponse>, t: Throwable) {
                // Network or conversion failures pass t.toString() as the message. This is the
                // only failure here that carries text.
                onFailure(-2, t.toString())
            }

            override fun onResponse(
                call: Call<PhotoEnhancedResponse>,
                response: Response<PhotoEnhancedResponse>
            ) {
                // resultUrl sits directly on the response body here, with no data wrapper. A null
                // body or field becomes an empty string and fails the check.
                val resultUrl = response.body()?.resultUrl ?: ""
                if (response.isSuccessful && resultUrl.isNotEmpty()) {
                    // 缓存结果
                    cacheControl.putCache(cacheKey, resultUrl)
                    // 处理响应
                    data.putData(KEY_OUT_PHOTO_URL, resultUrl)
                    onSuccess()
                } else {
                    // Non-2xx statuses and 2xx responses without a URL are not classified further;
                    // both report -2 with no message.
                    onFailure(-2, null)
                }
            }
        })
    }

    companion object {
        // 输入字段
        const val KEY_IN_PHOTO_URL = "HttpPhotoEnhancedJob_key_in_image_url"
        const val KEY_IN_PROVIDER = "HttpPhotoEnhancedJob_provider"
        const val KEY_IN_REPAIR_SCRATCH = "HttpPhotoEnhancedJob_repair_Scratch"
        // 输出字段
        const val KEY_OUT_PHOTO_URL = "HttpPhotoEnhancedJob_key_out_image_url"
    }
}
