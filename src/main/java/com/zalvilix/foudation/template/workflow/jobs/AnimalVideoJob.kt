/*
 * Turns an input image URL and a FaceMorphing config into a morphing video URL and an animal name
 * by calling the faceMorphing HTTP endpoint, and reuses earlier results through
 * WorkflowCacheControl. execute validates the inputs and then looks in the cache. On a hit it
 * writes both outputs and calls onSuccess before returning. On a miss it enqueues an asynchronous
 * call, and AnimalVideoCallback later stores the results in both the cache and WorkflowData before
 * it reports. Bad input is reported with -1, and a failed or empty response with -2.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import com.zalvilix.foundation.base.utils.JsonUtils
import ai.model.FaceMorphing
import api.request.AnimalRequest
import vision.response.ApiResponse
import vision.response.AnimalVideoResponse
import vision.response.AttachInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AnimalVideoJob : JobExecutor {

    override fun execute(context: android.content.Context, 
                        data: WorkflowData, 
                        cacheControl: WorkflowCacheControl,
                        onSuccess: () -> Unit, 
                        onFailure: (Int, String?) -> Unit) {
        val imageUrl = data.getInputString("HttpAnimalVideoJob_key_in_image_url")
        val cfg = data.getInput("HttpAnimalVideoJob_key_in_config_bean") as? FaceMorphing
        
        if (!data.areAllValid(imageUrl, cfg)) {
            onFailure(-1, null)
            return
        }
        
        // Asserts non-null so Kotlin smart-casts cfg for the rest of the method, because the
        // compiler cannot see that the validity check above already ruled out null.
        cfg!!
        WorkflowLogger.logJob(TAG, "动物脸 cfg to string: $cfg")
        
        // Both outputs hang off this key: the URL is stored under it and the name under the same
        // key with "_name" appended, here and in the callback.
        val cacheKey = cacheControl.buildKeyFromArgs(TAG, imageUrl, cfg)
        val url = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        val name = cacheControl.getValidCache(cacheKey + "_name", WorkflowCacheControl.CacheType.TEXT_VALUE)
        
        // Only the URL decides a cache hit; a missing name falls back to an empty string instead
        // of forcing a new request.
        if (url != null) {
            WorkflowLogger.logJob(TAG, "动物脸从缓存中获取:$url")
            data.putData("HttpAnimalVideoJob_key_out_video_url", url)
            // An empty name is cached as it was output, and the text cache does not return it.
            data.putData("HttpAnimalVideoJob_key_out_animal_name", name ?: "")
            onSuccess()
        } else {
            val request = AnimalRequest(
                imageUrl = imageUrl,
                morphingResultType = cfg.morphingResultType,
                morphingMode = cfg.morphingMode,
                videoTransformSteps = cfg.videoTransformSteps,
                videoTransformRatio = cfg.videoTransformRatio,
                videoPrevSteps = cfg.videoPrevSteps,
                videoLastSteps = cfg.videoLastSteps,
                videoLoop = cfg.videoLoop,
                videoFps = cfg.videoFps
            )
            
            // enqueue returns at once, so execute finishes before the outcome is known and the
            // callbacks fire later from Retrofit.
            val call = HttpClient.api.faceMorphing(request)
            call.enqueue(AnimalVideoCallback(cacheControl, cacheKey, data, onSuccess, onFailure))
        }
    }

    companion object {
        private const val TAG = "HttpAnimalVideoJob"
    }
    
    /**
     * Carries the cache key, the data and the job's callbacks so the response can finish the job
     * after execute has returned.
     */
    private class AnimalVideoCallback(
        private val cacheControl: WorkflowCacheControl,
        private val cacheKey: String,
        private val data: WorkflowData,
        private val onSuccessHandler: () -> Unit,
        private val onFailureHandler: (Int, String?) -> Unit
    ) : Callback<ApiResponse<AnimalVideoResponse>> {
        /**
         * A transport failure with no response reports -2 and drops the throwable's details.
         */
        override fun onFailure(call: Call<ApiResponse<AnimalVideoResponse>>, t: Throwable) {
            onFailureHandler(-2, null)
        }

        override fun onResponse(call: Call<ApiResponse<AnimalVideoResponse>>, response: Response<ApiResponse<AnimalVideoResponse>>) {
            // A missing body, null data or null resultUrl all collapse to an empty string, so one
            // emptiness check covers every case.
            val url = response.body()?.data?.resultUrl?:""
            WorkflowLogger.logJob(TAG, "请求结果: $url")
            // Needs both an HTTP success and a URL; for example, a 200 response whose data is null
            // takes the -2 branch.
            if (response.isSuccessful && url.isNotEmpty()) {
                cacheControl.putCache(cacheKey, url)
                data.putData("HttpAnimalVideoJob_key_out_video_url", url)

                // The animal name is optional: if attachInfo yields no AttachInfo or no
                // animalName, an empty name is used and the job still succeeds.
                val name: String = JsonUtils.fromJson(response?.body()?.data?.attachInfo, AttachInfo::class.java)?.animalName ?: ""
                cacheControl.putCache(cacheKey + "_name", name)
                data.putData("HttpAnimalVideoJob_key_out_animal_name", name)
                
                onSuccessHandler()
            } else {
                onFailureHandler(-2, null)
            }
        }
    }
}
