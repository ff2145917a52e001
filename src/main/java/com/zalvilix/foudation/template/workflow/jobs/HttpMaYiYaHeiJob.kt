/*
 * Turns an input image and a VideoCutFaceData config into a generated video through a remote call
 * and hands the video URL on to later steps. execute validates both inputs and looks up an
 * HTTP_URL cache entry keyed on the job name, URL and config. A hit writes the cached URL and
 * succeeds at once. On a miss it builds a GraphicMaYiYaHeiRequest from the URL and the config's
 * videoCode, enqueues it, caches a non-empty resultUrl and stores it under key_out_data_video_url.
 * Errors map to -1 for invalid input, -6 when judged retryable by body error code or error-body
 * text, and -2 otherwise.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import ai.model.VideoCutFaceData
import api.request.GraphicMaYiYaHeiRequest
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
 * HttpMaYiYaHeiJob
 * 根据输入图片和配置生成蚂蚁呀嘿视频
 */
class HttpMaYiYaHeiJob : JobExecutor {
    /**
     * Exactly one callback fires per run. It comes directly for invalid input or a cache hit, and
     * otherwise later from the enqueued call's callback.
     */
    override fun execute(
        context: Context, 
        data: WorkflowData, 
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (code: Int, message: String?) -> Unit
    ) {
        // 输入验证
        val inputImageUrl: String = data.getInputString(key_in_data_image_url)
        val config: VideoCutFaceData? = data.getInput(key_in_data_config_bean) as? VideoCutFaceData
        // A config stored under another type becomes null through the as? cast, so it is handled
        // here like a missing one and ends with -1.
        if (!data.areAllValid(inputImageUrl, config)) {
            onFailure(-1, null)
            return
        }
        
        // Smart-casts config to non-null for the rest of the method. areAllValid has already
        // rejected null.
        config!!
        // The config's string form is logged before the cache lookup, so it appears for cache hits
        // and misses alike.
        WorkflowLogger.logJob("HttpMaYiYaHeiJob", "蚂蚁呀嘿 cfg to string: $config")

        // The job name leads the arguments, so this argument list differs from that of any other
        // job passing the same URL and config.
        val cacheKey = cacheControl.buildKeyFromArgs("HttpMaYiYaHeiJob", inputImageUrl, config)
        val cachedOutputPath = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if (cachedOutputPath != null) {
            WorkflowLogger.logJob("HttpMaYiYaHeiJob", "蚂蚁呀嘿从缓存中获取:$cachedOutputPath")
            data.putData(key_out_data_video_url, cachedOutputPath)
            onSuccess()
            return
        }

        // 创建请求
        val request: GraphicMaYiYaHeiRequest =
            GraphicMaYiYaHeiRequest(0, inputImageUrl, config.videoCode)
        
        // Only videoCode is taken from the config for the request, while the cache key above is
        // built from the whole config; the leading 0 is passed as is.
        val call: Call<ApiResponse<GraphicCommonResp>> = HttpClient.api.faceFake(request)
        call.enqueue(object : Callback<ApiResponse<GraphicCommonResp>?> {
            override fun onFailure(call: Call<ApiResponse<GraphicCommonResp>?>, t: Throwable) {
                onFailure(-2, null)
            }

            override fun onResponse(
                call: Call<ApiResponse<GraphicCommonResp>?>,
                response: Response<ApiResponse<GraphicCommonResp>?>
            ) {
                // A null body, data or resultUrl becomes an empty string, which the check below
                // treats as failure even on a successful HTTP status.
                val resultUrl: String = response.body()?.data?.resultUrl ?: ""
                if (response.isSuccessful && resultUrl.isNotEmpty()) {

                    cacheControl.putCache(cacheKey ,resultUrl)

                    // 处理响应
                    data.putData(key_out_data_video_url, resultUrl)
                    onSuccess()
                } else {
                    // 检查错误码是否可重试
                    val errorCode = response.body()?.errorCode
                    // On a non-2xx status the parsed body is null, so errorCode is null and the
                    // decision falls through to the error-body text.
                    if (ApiResponse.isRetryableErrorCode(errorCode)) {
                        onFailure(-6, null)
                    } else {
                        // A 2xx response with no URL has no error body, so an empty string is
                        // checked; string() reads and consumes the error stream.
                        val errorStrMessage: String =
                            response.errorBody()?.string() ?: ""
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
     * These keys are where this job's inputs are read from and its video URL is written to in
     * WorkflowData.
     */
    companion object {
        const val key_in_data_image_url: String = "HttpMaYiYaHeiJob_key_in_image_url"
        const val key_in_data_config_bean: String = "HttpMaYiYaHeiJob_key_in_config_bean"
        const val key_out_data_video_url: String = "HttpMaYiYaHeiJob_key_out_video_url"
    }
}
