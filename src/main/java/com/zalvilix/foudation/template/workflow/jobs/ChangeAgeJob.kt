/*
 * Asks the server to change the age shown in an image to a target age, with a cache in front of
 * the HTTP call. execute reads the image URL and an ImageEvolutionData from WorkflowData, and
 * fails with -1 when that object is absent, of another type, or has no targetAge. Otherwise it
 * builds a key from the fields and returns a cached URL at once on a hit. On a miss it enqueues
 * the request, and ChangeAgeCallback caches the returned URL and writes it to WorkflowData before
 * onSuccess.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import ai.model.ImageEvolutionData
import api.request.ImageEvolutionRequest
import vision.response.ApiResponse
import vision.response.GraphicCommonResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ChangeAgeJob : JobExecutor {
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        val imageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        // as? yields null for a value of any other type, so a wrongly typed input fails the same
        // way as a missing one.
        val imageEvolutionData = data.getInput(KEY_IN_IMAGE_EVOLUTION_DATA) as? ImageEvolutionData
        // This check runs before the cache lookup and the request, so no call is made without a
        // target age.
        if(imageEvolutionData == null || imageEvolutionData.targetAge == null){
            onFailure(-1, null)
            return
        }
        // The key holds the image URL and every evolution field the request sends, so a change to
        // any of them misses the cache.
        val cacheKey = cacheControl.buildKeyFromArgs(
            JOB_NAME,
            imageUrl,
            imageEvolutionData.targetAge,
            imageEvolutionData.gender.toString(),
            imageEvolutionData.imgWidth.toString(),
            imageEvolutionData.imgHeight.toString(),
            imageEvolutionData.prompt.toString(),
            imageEvolutionData.negativePrompt.toString()
        )
        val cachedUrl = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(cachedUrl != null) {
            WorkflowLogger.logJob(JOB_NAME, "变老变年轻图片从缓存中获取:$cachedUrl")
            data.putData(KEY_OUT_IMAGE_URL, cachedUrl)
            onSuccess()
            return
        }

        val request = ImageEvolutionRequest(0, 3, imageUrl, gender = imageEvolutionData.gender, imgWidth = imageEvolutionData.imgWidth, imgHeight = imageEvolutionData.imgHeight, prompt = imageEvolutionData.prompt, negativePrompt = imageEvolutionData.negativePrompt, targetAge = imageEvolutionData.targetAge)
        HttpClient.api.imageEvolution(request).enqueue(ChangeAgeCallback(cacheControl, cacheKey, data, onSuccess, onFailure))
    }

    private class ChangeAgeCallback(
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
            // t.message can be null, and then onFailure gets no text.
            onFailure.invoke(-2, t.message)
        }

        override fun onResponse(
            call: Call<ApiResponse<GraphicCommonResp>>,
            response: Response<ApiResponse<GraphicCommonResp>>
        ) {
            val resultUrl = response.body()?.data?.resultUrl ?: ""
            if(response.isSuccessful && resultUrl.isNotEmpty()){
                // The URL is cached before it is written to the output and onSuccess runs, so a
                // later run with the same key can be answered from the cache.
                cacheControl.putCache(cacheKey, resultUrl)
                data.putData(KEY_OUT_IMAGE_URL, resultUrl)
                onSuccess()
            }else{
                // Every unsuccessful reply reports -2 here, whatever its error code; no retry code
                // is given.
                onFailure.invoke(-2, null)
            }
        }
    }

    companion object {
        private const val JOB_NAME = "HttpChangeAgeJob"
        private const val KEY_IN_IMAGE_URL = "HttpChangeAgeJob_key_in_image_url"
        private const val KEY_IN_IMAGE_EVOLUTION_DATA = "HttpChangeAgeJob_key_in_image_evolution_data"
        private const val KEY_OUT_IMAGE_URL = "HttpChangeAgeJob_key_out_image_url"
    }
}
