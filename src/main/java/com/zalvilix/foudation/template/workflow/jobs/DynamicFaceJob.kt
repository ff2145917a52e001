/*
 * Sends an image URL with a style and an onlyFace value to the dynamicFace endpoint, and hands
 * back the resulting video URL, with a cache in front. execute builds a cache key from the job
 * name and the three inputs. A hit writes the cached URL to the output key and succeeds before
 * execute returns. A miss enqueues the request, and DynamicFaceCallback either puts a returned URL
 * into the cache and WorkflowData before onSuccess, or reports -2.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.FaceStyleRequest
import vision.response.ErrorDataResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class DynamicFaceJob : JobExecutor {
    override fun execute(
        context: Context,
        data: WorkflowData,
        cacheControl: WorkflowCacheControl,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {
        val imageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        val onlyFace = data.getInputInteger(KEY_IN_ONLY_FACE)
        val style = data.getInputInteger(KEY_IN_DYNAMIC_FACE_STYLE)

        // The key holds the image URL, style and onlyFace, all that the request sends.
        val cacheKey = cacheControl.buildKeyFromArgs(
            JOB_NAME,
            imageUrl,
            style,
            onlyFace
        )
        val cachedUrl = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(cachedUrl != null) {
            WorkflowLogger.logJob(JOB_NAME, "动态人脸视频从缓存中获取:$cachedUrl")
            data.putData(KEY_OUT_VIDEO_URL, cachedUrl)
            onSuccess()
            return
        }

        // The request is built only after a cache miss, so a hit costs no network call.
        val request = FaceStyleRequest(imageUrl = imageUrl, onlyFace = onlyFace, style = style)
        HttpClient.api.dynamicFace(request).enqueue(DynamicFaceCallback(cacheControl, cacheKey, data, onSuccess, onFailure))
    }

    private class DynamicFaceCallback(
        val cacheControl: WorkflowCacheControl,
        val cacheKey: String,
        val data: WorkflowData,
        val onSuccess: () -> Unit,
        val onFailure: (Int, String?) -> Unit
    ) : Callback<ErrorDataResponse>{
        override fun onFailure(
            call: Call<ErrorDataResponse>,
            t: Throwable
        ) {
            // Network and conversion errors arrive here and are reported as -2, with t.toString()
            // as the text.
            onFailure.invoke(-2, t.toString())
        }

        override fun onResponse(
            call: Call<ErrorDataResponse>,
            response: Response<ErrorDataResponse>
        ) {
            // body() is null for a non-2xx status, so a missing body, data or URL gives an empty
            // string and takes the failure branch; for example, a 200 whose resultUrl is null
            // reports -2.
            val resultUrl = response.body()?.data?.resultUrl ?: ""
            if(response.isSuccessful && resultUrl.isNotEmpty()){
                // The URL goes into the cache before the output and onSuccess, keyed by the same
                // string that missed.
                cacheControl.putCache(cacheKey, resultUrl)
                data.putData(KEY_OUT_VIDEO_URL, resultUrl)
                onSuccess()
            }else{
                onFailure.invoke(-2, null)
            }
        }
    }

    companion object {
        private const val JOB_NAME = "HttpDynamicFaceJob"
        private const val KEY_IN_IMAGE_URL = "HttpDynamicFaceJob_key_in_image_url"
        private const val KEY_IN_ONLY_FACE = "HttpDynamicFaceJob_key_in_only_face"
        private const val KEY_IN_DYNAMIC_FACE_STYLE = "HttpDynamicFaceJob_key_in_dynamic_face_style"
        private const val KEY_OUT_VIDEO_URL = "HttpDynamicFaceJob_key_out_video_url"
    }
}
