/*
 * Completes a hair-colour request from HairColorJob. The reply type is GraphicsResultCommonResp
 * itself, not wrapped in ApiResponse. A non-empty result URL is cached and written to
 * HairColorJob.KEY_OUT_IMAGE_URL before successCallback runs.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vision.response.GraphicsResultCommonResp

//换发色
class HairColorCallback(
    private val cacheControl: WorkflowCacheControl,
    private val cacheKey: String,
    private val data: WorkflowData,
    private val successCallback: () -> Unit,
    private val failureCallback: (Int, String?) -> Unit
) : Callback<GraphicsResultCommonResp> {
    override fun onFailure(call: Call<GraphicsResultCommonResp>, t: Throwable) {
        // The message passed on is the throwable's toString, which carries its class name as well
        // as its message.
        failureCallback(-2, "$t")
    }

    override fun onResponse(
        call: Call<GraphicsResultCommonResp>,
        response: Response<GraphicsResultCommonResp>
    ) {
        val result = response.body()?.data?.resultUrl ?: ""
        if (response.isSuccessful && result.isNotEmpty()) {
            cacheControl.putCache(cacheKey, result)
            data.putData(HairColorJob.KEY_OUT_IMAGE_URL, result)
            successCallback()
        } else {

            // No retryable check is made here: HTTP errors and an empty result both report -2 with
            // no message.
            failureCallback(-2, null)
        }
    }
}
