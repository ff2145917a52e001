/*
 * Completes a face-edit request from FaceEditJob. A non-empty result URL is cached under the job's
 * key and written to FaceEditJob.KEY_OUT_IMAGE_URL before successCallback runs. Any other outcome
 * reports -6 when ApiResponse judges the error code or error body retryable, and -2 otherwise; no
 * message is passed on any path.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vision.response.ApiResponse
import vision.response.GraphicCommonResp

//人脸编辑
class FaceEditCallback(
    private val cacheControl: WorkflowCacheControl,
    private val cacheKey: String,
    private val data: WorkflowData,
    private val successCallback: () -> Unit,
    private val failureCallback: (Int, String?) -> Unit
) : Callback<ApiResponse<GraphicCommonResp>> {

    /**
     * Transport errors report -2 with no message, the same as a non-retryable server error.
     */
    override fun onFailure(call: Call<ApiResponse<GraphicCommonResp>>, t: Throwable) {
        failureCallback(-2, null)
    }

    override fun onResponse(
        call: Call<ApiResponse<GraphicCommonResp>>,
        response: Response<ApiResponse<GraphicCommonResp>>
    ) {
        // Falling back to an empty string lets the single isNotEmpty check cover a missing body,
        // missing data or missing URL.
        val uploadImageUrl = response.body()?.data?.resultUrl ?: ""
        if (response.isSuccessful && uploadImageUrl.isNotEmpty()) {
            cacheControl.putCache(cacheKey, uploadImageUrl)
            // 放输出
            data.putData(FaceEditJob.KEY_OUT_IMAGE_URL, uploadImageUrl)
            successCallback()
        } else {
            // The parsed body's error code is checked first. Only if it is not retryable is the
            // raw error body read, and string() consumes that body, so it is read once.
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
