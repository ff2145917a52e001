/*
 * Generates a baby image from two face photos by picking a template code from a table keyed by the
 * two faces' ethnicities and a gender, then calling the imageEvolution endpoint. execute checks
 * the four inputs and maps each face URI to its uploaded URL in list order. It then builds the
 * lookup key, picks a random code, and checks the cache before enqueuing a request.
 * BabyGenerateCallback caches the result URL and writes it to WorkflowData. Input problems report
 * -1 and request problems report -2.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.net.Uri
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

class BabyGenerateJob : JobExecutor {

    override fun execute(context: android.content.Context,
                        data: WorkflowData,
                        cacheControl: WorkflowCacheControl,
                        onSuccess: () -> Unit,
                        onFailure: (Int, String?) -> Unit) {
        val param = data.getInput("HttpBabyGenerateJob_key_in_image_evolution_data") as? ImageEvolutionData
        val multiFaceUris = data.getInput("HttpBabyGenerateJob_key_in_multi_swap_uri") as? List<Uri>
        val multiFaceUrl = data.getInput("HttpBabyGenerateJob_key_in_multi_swap_url") as? Map<Uri, String>
        val ethnicityMap = data.getInput("HttpBabyGenerateJob_key_in_ethnicity_map") as? Map<Uri, String>

        // Requires a non-empty code table and exactly two URIs and two uploaded URLs; any other
        // shape fails with -1.
        val allValid = param != null && 
                      param.babyCodesWithEthnicity.isNullOrEmpty().not() &&
                      multiFaceUrl != null &&
                      multiFaceUris != null &&
                      ethnicityMap != null && multiFaceUris.size == 2 && multiFaceUrl.size == 2

        if (allValid.not()) {
            onFailure(-1, "params=$param, multiFaceUrl=$multiFaceUrl, multiFaceUri =$multiFaceUris, ethnicityMap=$ethnicityMap")
            return
        }

        val urlList: MutableList<String> = mutableListOf()
        // Keeps list order, so the first URI's URL becomes the father image and the second the
        // mother image; null or Uri.EMPTY entries are skipped.
        for (uri in multiFaceUris) {
            if (uri != null && uri != Uri.EMPTY) {
                val url = multiFaceUrl?.get(uri)
                // One missing upload clears the whole list, so the size check below fails instead
                // of sending a single face.
                if (url.isNullOrEmpty()) {
                    WorkflowLogger.logJob(TAG, "参数错误, $uri" + "对应的上传地址为空")
                    urlList.clear()
                    break
                }
                urlList.add(url)
            }
        }

        // Also catches the case where a skipped empty URI left fewer than two URLs.
        if (urlList.size != 2) {
            onFailure(-1, null)
            return
        }

        val boyOrGirl = listOf("boy", "girl")
        // A null gender or any value other than "boy" or "girl" gets a random pick, so such runs
        // can choose different codes and cache keys each time.
        val gender = when {
            param.babyGender == null -> boyOrGirl.random()
            param.babyGender in boyOrGirl -> param.babyGender
            else -> boyOrGirl.random()
        }
        // A URI without an ethnicity contributes an empty string, giving a key such as "_B_boy".
        val uri1Ethnicity: String = ethnicityMap[multiFaceUris[0]] ?: ""
        val uri2Ethnicity: String = ethnicityMap[multiFaceUris[1]] ?: ""
        // With ethnicities "A" and "B" and gender "girl", the key is "A_B_girl".
        val key = "${uri1Ethnicity}_${uri2Ethnicity}_${gender}"

        val codeTable = param.babyCodesWithEthnicity
        // If "A_B_girl" is absent, the swapped "B_A_girl" is tried, so the table need hold only
        // one order per pair.
        val list = if (codeTable?.containsKey(key) == true) codeTable[key]
                  else codeTable?.get("${uri2Ethnicity}_${uri1Ethnicity}_${gender}")

        // 选择的脸型code
        val babyTemplateCode = list?.randomOrNull()?:""

        // randomOrNull gives null for an empty list, and a missing list also ends here as an empty
        // code.
        if (babyTemplateCode.isEmpty()) {
            onFailure(-1, "babyTemplateCode is empty")
            return
        }

        // Gender enters the key only through the chosen code, and the order of the two URLs is
        // significant.
        val cacheKey = cacheControl.buildKeyFromArgs(TAG, urlList[0], urlList[1], babyTemplateCode)
        val url = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)

        if (url != null) {
            WorkflowLogger.logJob(TAG, "宝宝使用缓存:$url")
            data.putData("HttpBabyGenerateJob_key_out_video_url", url)
            onSuccess()
        } else {
            // async, modelTag and the other param fields are sent but are not part of the cache
            // key.
            val request = ImageEvolutionRequest(
                async = 0,
                modelTag = 2,
                fatherImgUrl = urlList[0],
                motherImgUrl = urlList[1],
                babyTemplateCode = babyTemplateCode,
                gender = param.gender,
                imgWidth = param.imgWidth,
                imgHeight = param.imgHeight,
                prompt = param.prompt,
                negativePrompt = param.negativePrompt,
                targetAge = param.targetAge,
                seed = param.seed
            )

            val call = HttpClient.api.imageEvolution(request)
            call.enqueue(BabyGenerateCallback(cacheControl, cacheKey, data, onSuccess, onFailure))
        }
    }

    companion object {
        private const val TAG = "HttpBabyGenerateJob"
    }

    private class BabyGenerateCallback(
        private val cacheControl: WorkflowCacheControl,
        private val cacheKey: String,
        private val data: WorkflowData,
        private val onSuccessHandler: () -> Unit,
        private val onFailureHandler: (Int, String?) -> Unit
    ) : Callback<ApiResponse<GraphicCommonResp>> {
        override fun onFailure(call: Call<ApiResponse<GraphicCommonResp>>, t: Throwable) {
            // Passes the throwable's message, which may be null.
            onFailureHandler(-2, t.message)
        }

        override fun onResponse(call: Call<ApiResponse<GraphicCommonResp>>, response: Response<ApiResponse<GraphicCommonResp>>) {
            val url = response.body()?.data?.resultUrl?:""
            if (response.isSuccessful && url.isNotEmpty()) {
                cacheControl.putCache(cacheKey, url)
                data.putData("HttpBabyGenerateJob_key_out_video_url", url)
                onSuccessHandler()
            } else {
                // For a non-2xx response Retrofit's body() is null, so the message is null in that
                // case.
                onFailureHandler(-2, response.body()?.errorMessage)
            }
        }
    }
}
