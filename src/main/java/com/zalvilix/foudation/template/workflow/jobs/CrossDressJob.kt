/*
 * Sends an image with a prompt, hair and cloth styles, a mask type and a seed to the crossDress
 * endpoint, and returns the resulting image URL, with a cache in front. execute reads seven inputs
 * from WorkflowData and joins them with the job name into a cache key. On a hit it writes the
 * cached URL to the output key and succeeds at once. On a miss it enqueues a CrossDressRequest;
 * CrossDressCallback stores a returned URL in the cache and in WorkflowData, then calls onSuccess,
 * and reports -2 for any other outcome.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.CrossDressRequest
import vision.response.GraphicsResultCommonResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class CrossDressJob : JobExecutor {
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        val imageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        val customisedId = data.getInputString(KEY_IN_CUSTOMISED_ID)
        val prompt = data.getInputString(KEY_IN_PROMPT)
        // as Int? lets a missing value through as null but throws ClassCastException if the stored
        // value is not an Int; the seed likewise must be a Long or absent.
        val hairStyle = data.getInput(KEY_IN_HAIR_STYLE) as Int?
        val clothStyle = data.getInput(KEY_IN_CLOTH_STYLE) as Int?
        val autoMaskType = data.getInputString(KEY_IN_AUTO_MASK_TYPE)
        // A null hairStyle, clothStyle or seed becomes the text "null" in the key below, while the
        // request itself receives null; two runs that both lack a seed and agree on the rest share
        // one key.
        val seed = data.getInput(KEY_IN_SEED) as Long?
        val cacheKey = cacheControl.buildKeyFromArgs(
            JOB_NAME,
            imageUrl,
            customisedId,
            prompt,
            hairStyle.toString(),
            clothStyle.toString(),
            autoMaskType,
            seed.toString()
        )
        val cachedUrl = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(cachedUrl != null) {
            WorkflowLogger.logJob(JOB_NAME, "变装图片从缓存中获取:$cachedUrl")
            data.putData(KEY_OUT_IMAGE_URL, cachedUrl)
            onSuccess()
            return
        }

        val request = CrossDressRequest(
            imageUrl = imageUrl,
            customisedId = customisedId,
            prompt = prompt,
            hairStyle = hairStyle, clothStyle = clothStyle, autoMaskType = autoMaskType, seed = seed)
        // The callback receives the key built above, so a result is cached under the same key that
        // missed.
        HttpClient.api.crossDress(request).enqueue(CrossDressCallback(cacheControl, cacheKey, data, onSuccess, onFailure))
    }

    private class CrossDressCallback(
        val cacheControl: WorkflowCacheControl,
        val cacheKey: String,
        val data: WorkflowData,
        val onSuccess: () -> Unit,
        val onFailure: (Int, String?) -> Unit
    ) : Callback<GraphicsResultCommonResp>{
        override fun onFailure(
            call: Call<GraphicsResultCommonResp>,
            t: Throwable
        ) {
            onFailure.invoke(-2, t.toString())
        }

        override fun onResponse(
            call: Call<GraphicsResultCommonResp>,
            response: Response<GraphicsResultCommonResp>
        ) {
            // The body type here is GraphicsResultCommonResp, yet the URL is still read from
            // data.resultUrl; a missing body, data or URL becomes an empty string and fails.
            val imageUrl = response.body()?.data?.resultUrl ?: ""
            if(response.isSuccessful && imageUrl.isNotEmpty()){
                cacheControl.putCache(cacheKey, imageUrl)
                data.putData(KEY_OUT_IMAGE_URL, imageUrl)
                onSuccess()
            }else{
                onFailure.invoke(-2, null)
            }
        }
    }

    companion object {
        private const val JOB_NAME = "HttpCrossDressJob"
        private const val KEY_IN_IMAGE_URL = "HttpCrossDressJob_key_in_image_url"
        private const val KEY_IN_CUSTOMISED_ID = "HttpCrossDressJob_key_in_customised_id"
        private const val KEY_IN_PROMPT = "HttpCrossDressJob_key_in_prompt"
        private const val KEY_IN_HAIR_STYLE = "HttpCrossDressJob_key_in_hair_style"
        private const val KEY_IN_CLOTH_STYLE = "HttpCrossDressJob_key_in_cloth_style"
        private const val KEY_IN_AUTO_MASK_TYPE = "HttpCrossDressJob_key_in_auto_mask_type"
        private const val KEY_IN_SEED = "HttpCrossDressJob_key_in_seed"
        private const val KEY_OUT_IMAGE_URL = "HttpCrossDressJob_key_out_image_url"
    }
}
