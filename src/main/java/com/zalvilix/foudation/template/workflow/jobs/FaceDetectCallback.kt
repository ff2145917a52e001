/*
 * Turns the asynchronous reply to a face-detection request started by FaceDetectJob into the
 * step's success or failure. A usable result is serialized to JSON and cached under the key the
 * job built. It is also stored in the workflow data under FaceDetectJob.KEY_OUT_FACE_DETECT_RESULT
 * before successCallback runs, so later steps and later cache hits see the same object.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vision.response.ApiResponse
import vision.response.FaceDetectResp

//人脸识别
class FaceDetectCallback(
    private val cacheControl: WorkflowCacheControl,
    private val cacheKey: String,
    private val data: WorkflowData,
    private val successCallback: () -> Unit,
    private val failureCallback: (Int, String?) -> Unit
) : Callback<ApiResponse<FaceDetectResp>> {
    /**
     * A transport error with no HTTP response reports code -2 with the exception message, and the
     * callback runs before the log line.
     */
    override fun onFailure(call: Call<ApiResponse<FaceDetectResp>>, t: Throwable) {
        failureCallback(-2, t.message)
        LogUtils.logWithTag(FaceDetectJob.TAG, "人脸编辑请求失败:${t.message}")
    }

    override fun onResponse(
        call: Call<ApiResponse<FaceDetectResp>>,
        response: Response<ApiResponse<FaceDetectResp>>
    ) {
        // Only the data field of the envelope is kept. A missing body or missing data both give
        // null, which leads to failure code -2 with the HTTP status message.
        val body = response.body()?.data
        LogUtils.logWithTag(FaceDetectJob.TAG, "人脸编辑请求onResponse: ${response.isSuccessful} " +
                "${body != null} ${JsonUtils.toJson(body,FaceDetectResp::class.java)}")
        if(response.isSuccessful && body != null) {
            cacheControl.putCache(cacheKey, JsonUtils.toJson(body,FaceDetectResp::class.java))
            data.putData(FaceDetectJob.KEY_OUT_FACE_DETECT_RESULT ,body)
            successCallback()
        } else {
            failureCallback(-2, response.message())
        }
    }
}
