/*
 * Turns a video URL into a cartoon-styled video through one HTTP call, with a cache in front of
 * it. execute reads four inputs from the shared WorkflowData and builds a cache key from them. On
 * a hit it writes the cached URL to the output key and succeeds at once. On a miss it enqueues the
 * request, and CartoonVideoCallback later stores the returned URL in the cache and in WorkflowData
 * before calling onSuccess.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.GraphicCartoonVideoRequest
import vision.response.ApiResponse
import vision.response.GraphicCommonResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CartoonVideoJob : JobExecutor {
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        val videoUrl = data.getInputString(KEY_IN_VIDEO_URL)
        val styleCode = data.getInputInteger(KEY_IN_STYLE_CODE)
        val cartoonAll = data.getInputInteger(KEY_IN_CARTOON_ALL)
        val concatResult = data.getInputInteger(KEY_IN_CONCAT_RESULT)

        // The callback gets this same key, so a result is stored under exactly the key that missed
        // the lookup below.
        val cacheKey = cacheControl.buildKeyFromArgs(
            JOB_NAME,
            videoUrl,
            styleCode,
            cartoonAll,
            concatResult
        )
        // A cache hit finishes the job synchronously, before execute returns, and no request is
        // made.
        val cachedUrl = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(cachedUrl != null) {
            WorkflowLogger.logJob(JOB_NAME, "视频卡通化: 从缓存中取出:$cachedUrl")
            data.putData(KEY_OUT_VIDEO_URL, cachedUrl)
            onSuccess()
            return
        }

        val request = GraphicCartoonVideoRequest(0, styleCode, videoUrl, cartoonAll, concatResult)
        WorkflowLogger.logJob(JOB_NAME, "视频卡通化 - 输入参数:$request")

        // enqueue returns at once, so on a cache miss execute ends before the job does, and the
        // outcome arrives only through the callback.
        HttpClient.api.cartoonVideo(request).enqueue(CartoonVideoCallback(cacheControl, cacheKey, data, onSuccess, onFailure))
    }

    private class CartoonVideoCallback(
        val cacheControl: WorkflowCacheControl,
        val cacheKey: String,
        val data: WorkflowData,
        val onSuccess: () -> Unit,
        val onFailure: (Int, String?) -> Unit
    ) : Callback<ApiResponse<GraphicCommonResp>>{
        override fun onFailure(
            call: Call<ApiResponse<GraphicCommonResp>>,
            t: Throwable
        ) {
            // Retrofit sends network and conversion errors here, not HTTP error statuses;
            // t.toString() passes on the exception class together with its message.
            onFailure.invoke(-2, t.toString())
        }

        override fun onResponse(
            call: Call<ApiResponse<GraphicCommonResp>>,
            response: Response<ApiResponse<GraphicCommonResp>>
        ) {
            // A missing body, data or resultUrl all collapse to an empty string, so an HTTP 200
            // whose body lacks a URL still takes the failure branch.
            val resultUrl = response.body()?.data?.resultUrl ?: ""
            if(response.isSuccessful && resultUrl.isNotEmpty()){
                cacheControl.putCache(cacheKey, resultUrl)
                data.putData(KEY_OUT_VIDEO_URL, resultUrl)
                onSuccess()
            }else{
                // -6 asks the caller to retry the request, -2 is a plain response error
                if(ApiResponse.isRetryableErrorCode(response.body()?.errorCode) || ApiResponse.isRetryableErrorMessage(response.errorBody()?.string() ?: "")){
                    // The body's errorCode is checked first, and the error body is read only if
                    // that code is not retryable; for a non-2xx reply body() is null, so only the
                    // error body text decides.
                    onFailure.invoke(-6, null)
                }else{
                    onFailure.invoke(-2, null)
                }
            }
        }
    }

    companion object {
        private const val JOB_NAME = "HttpCartoonVideoJob"
        private const val KEY_IN_VIDEO_URL = "HttpCartoonVideoJob_key_in_video_url"
        private const val KEY_IN_STYLE_CODE = "HttpCartoonVideoJob_key_in_style_code"
        private const val KEY_IN_CARTOON_ALL = "HttpCartoonVideoJob_key_in_cartoon_all"
        private const val KEY_IN_CONCAT_RESULT = "HttpCartoonVideoJob_key_in_concat_result"
        private const val KEY_OUT_VIDEO_URL = "HttpCartoonVideoJob_key_out_video_url"
    }
}
