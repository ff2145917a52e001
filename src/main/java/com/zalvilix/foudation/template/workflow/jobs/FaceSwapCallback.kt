/*
 * Completes a face-swap request from FaceSwapJob. A non-empty result URL is treated as the swapped
 * video. It is cached under the job's key and written to FaceSwapJob.KEY_OUT_VIDEO_URL before
 * successCallback runs. Other outcomes give -6 when the error code or error body counts as
 * retryable, and -2 otherwise.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vision.response.ApiResponse
import vision.response.GraphicCommonResp

//人脸替换
class FaceSwapCallback(
    private val cacheControl: WorkflowCacheControl,
    private val cacheKey: String,
    private val data: WorkflowData,
    private val successCallback: () -> Unit,
    private val failureCallback: (Int, String?) -> Unit
) : Callback<ApiResponse<GraphicCommonResp>> {

    override fun onFailure(call: Call<ApiResponse<GraphicCommonResp>>, t: Throwable) {
        // A transport failure reports -2 without a message.
        failureCallback(-2, null)
    }

    override fun onResponse(
        call: Call<ApiResponse<GraphicCommonResp>>,
        response: Response<ApiResponse<GraphicCommonResp>>
    ) {
        // An empty string stands in for a missing body, data or URL, so all three fail the check
        // below.
        val videoUrl = response.body()?.data?.resultUrl ?: ""
        if (response.isSuccessful && videoUrl.isNotEmpty()) {
            cacheControl.putCache(cacheKey, videoUrl)
            data.putData(FaceSwapJob.KEY_OUT_VIDEO_URL, videoUrl)
            successCallback()
        } else {
            // The body's error code is checked before the raw error body. string() consumes that
            // body, so it is only read when the code alone does not mark the error as retryable.
            if (ApiResponse.isRetryableErrorCode(response.body()?.errorCode)) {
                failureCallback(-6, null)
            } else {
                val errorMessage = response.errorBody()?.string() ?: ""
                if (ApiResponse.isRetryableErrorMessage(errorMessage)) {
                    failureCallback(-6, null)
                } else {
                    failureCallback(-2, null)
                }
            }
        }
    }
}
