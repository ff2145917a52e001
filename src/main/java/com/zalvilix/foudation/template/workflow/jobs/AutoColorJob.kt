/*
 * Requests a colourized version of an input image from the colourize HTTP endpoint and returns the
 * result as an image URL. A result cached under a key built from the tag and the image URL is
 * returned immediately. Otherwise AutoColorCallback caches the returned URL and writes it to
 * WorkflowData before calling onSuccess. Failures use code -2.
 */
package com.zalvilix.foudation.template.workflow.jobs

import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.CloudColorizeRequest
import vision.response.CloudColorizeResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AutoColorJob : JobExecutor {

    override fun execute(context: android.content.Context,
                        data: WorkflowData,
                        cacheControl: WorkflowCacheControl,
                        onSuccess: () -> Unit,
                        onFailure: (Int, String?) -> Unit) {
        val imageUrl = data.getInputString("HttpAutoColorJob_key_in_image_url")
        // The key depends only on the image URL, so the fixed request options below do not affect
        // which cached result is reused.
        val key = cacheControl.buildKeyFromArgs(TAG, imageUrl)
        val url = cacheControl.getValidCache(key, WorkflowCacheControl.CacheType.HTTP_URL)

        if (url != null) {
            WorkflowLogger.logJob(TAG, "彩色照片从缓存中获取:$url")
            data.putData("HttpAutoColorJob_key_out_image_url", url)
            onSuccess()
        } else {
            // The saveResult, provider and superClear values are constants here; changing them
            // leaves keys, and so old cached results, unchanged.
            val request = CloudColorizeRequest(
                url = imageUrl,
                saveResult = false,
                provider = 1,
                superClear = true
            )

            val call = HttpClient.api.colourize(request)
            call.enqueue(AutoColorCallback(cacheControl, key, data, onSuccess, onFailure))
        }
    }

    companion object {
        private const val TAG = "HttpAutoColorJob"
    }

    private class AutoColorCallback(
        private val cacheControl: WorkflowCacheControl,
        private val key: String,
        private val data: WorkflowData,
        private val onSuccessHandler: () -> Unit,
        private val onFailureHandler: (Int, String?) -> Unit
    ) : Callback<CloudColorizeResp> {
        /**
         * Unlike a bad response, a transport failure passes the throwable's string form as the
         * message.
         */
        override fun onFailure(call: Call<CloudColorizeResp>, t: Throwable) {
            onFailureHandler(-2, t.toString())
        }

        override fun onResponse(call: Call<CloudColorizeResp>, response: Response<CloudColorizeResp>) {
            // A null body or null image becomes an empty string, so the check below treats it as a
            // failure.
            val url = response.body()?.image?:""
            if (response.isSuccessful && url.isNotEmpty()) {
                // Caching before writing the output lets later runs with the same image URL skip
                // the request.
                cacheControl.putCache(key, url)
                data.putData("HttpAutoColorJob_key_out_image_url", url)
                onSuccessHandler()
            } else {
                onFailureHandler(-2, null)
            }
        }
    }
}
