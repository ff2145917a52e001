/*
 * Converts an input image into a 3D result through a remote API call and passes the result URL on
 * to later workflow steps. execute reads the image URL and an Image3dRequest from WorkflowData and
 * writes the URL into the request. It then looks up an HTTP_URL cache entry keyed on both values,
 * and a hit ends the job at once with the cached URL. On a miss the request is enqueued, and a
 * non-empty resultUrl is cached and stored under KEY_OUT_IMAGE_URL. Failures report -1 for invalid
 * input, -6 when the body's error code or the error-body text is judged retryable, and -2
 * otherwise.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import api.request.Image3dRequest
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vision.response.ApiResponse
import vision.response.GraphicCommonResp

/**
 * Http3dImageJob - 对应HttpImage3dJob
 * 将输入图片转换为3D效果
 */
class Http3dImageJob : JobExecutor {
    /**
     * Each run ends in exactly one onSuccess or onFailure call. It comes directly for invalid
     * input or a cache hit, and otherwise from the Retrofit callback.
     */
    override fun execute(
        context: Context, 
        data: WorkflowData,
        cacheControl: WorkflowCacheControl, 
        onSuccess: () -> Unit, 
        onFailure: (code: Int, message: String?) -> Unit
    ) {
        val inputImageUrl: String = data.getInputString(KEY_IN_IMAGE_URL)
        val requestData: Image3dRequest? = data.getInput(KEY_IN_REQUEST_DATA) as? Image3dRequest
        // The !! on the next line relies on this check rejecting a null requestData; either
        // invalid value ends the job with -1.
        if (!data.areAllValid(inputImageUrl, requestData)) {
            onFailure(-1, null)
            return
        }
        // The request object taken from the input is modified in place: async is forced to 0 and
        // its image URL is overwritten with the separate input value.
        requestData!!.setAsync(0)
        requestData.setImageUrl(inputImageUrl)

        // The key is built after the two setters, so the request state passed in already holds
        // async 0 and the input URL.
        val cacheKey = cacheControl.buildKeyFromArgs(inputImageUrl, requestData)
        val cachedOutputPath = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if (cachedOutputPath != null) {
            WorkflowLogger.logJob("HttpImage3dJob", "3d运镜使用缓存:$cachedOutputPath")
            data.putData(KEY_OUT_IMAGE_URL, cachedOutputPath)
            onSuccess()
            return
        }
        // Retrofit runs enqueue callbacks asynchronously. onSuccess or onFailure always fires
        // later, never inside execute.
        val call: Call<ApiResponse<GraphicCommonResp>> = HttpClient.api.image3d(requestData)
        call.enqueue(object : Callback<ApiResponse<GraphicCommonResp>?> {
            override fun onFailure(call: Call<ApiResponse<GraphicCommonResp>?>, t: Throwable) {
                onFailure(-2, null)
            }

            override fun onResponse(
                call: Call<ApiResponse<GraphicCommonResp>?>,
                response: Response<ApiResponse<GraphicCommonResp>?>
            ) {
                // A missing body, missing data or null resultUrl all become an empty string, which
                // the check below treats as failure even when the HTTP status is 2xx.
                val resultUrl: String = response.body()?.data?.resultUrl ?: ""
                if (response.isSuccessful && resultUrl.isNotEmpty()) {
                    // 缓存处理后产生的网络资源路径
                    cacheControl.putCache(cacheKey, resultUrl)
                    // 处理结果流转到下一个节点
                    data.putData(KEY_OUT_IMAGE_URL, resultUrl)
                    onSuccess()
                } else {
                    // 检查错误码是否可重试
                    val errorCode = response.body()?.errorCode
                    // For a non-2xx status Retrofit leaves body() null, so errorCode is null here
                    // and the error-body text decides. A 2xx response without a URL goes through
                    // the same two checks.
                    if (ApiResponse.isRetryableErrorCode(errorCode)) {
                        onFailure(-6, null)
                    } else {
                        // errorBody() is null on a 2xx response, so an empty string is checked
                        // then; string() reads and consumes the error stream.
                        val errorStrMessage: String = response.errorBody()?.string() ?: ""
                        // 通过消息内容判定可重试
                        if (ApiResponse.isRetryableErrorMessage(errorStrMessage)) {
                            onFailure(-6, null)
                        } else {
                            onFailure(-2, null)
                        }
                    }
                }
            }
        })
    }

    /**
     * These keys are where this job's inputs are read from and its output URL is written to in
     * WorkflowData.
     */
    companion object {
        // 输入参数
        const val KEY_IN_IMAGE_URL: String = "HttpImage3dJob_key_in_image_url"
        const val KEY_IN_REQUEST_DATA: String = "HttpImage3dJob_key_in_request"
        // 输出结果
        const val KEY_OUT_IMAGE_URL: String = "HttpImage3dJob_key_out_image_url"
    }
}
