/*
 * Runs a hair-colour step. It reads the image URL, style code and optional hue, saturation and
 * value ratios, then returns a cached result URL or sends a HairColorRequest. The cache key is
 * built from TAG and all five inputs. On a miss, HairColorCallback caches the result, writes
 * KEY_OUT_IMAGE_URL and finishes the step asynchronously.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.HairColorRequest

/**
 * 换发色
 * 1. 上传换发色请求
 *
 * 输入：
 * 1) KEY_IN_IMAGE_URL:String 原始图片地址
 * 2) KEY_IN_STYLE_CODE:String 风格码
 *
 * 输出：
 * 1) KEY_OUT_IMAGE_URL:String 换发色图片地址
 */
class HairColorJob : JobExecutor {
    override fun execute(context: Context, data: WorkflowData, cacheControl: WorkflowCacheControl, onSuccess: () -> Unit, onFailure: (Int, String?) -> Unit) {
        //获取原始图片地址
        val imageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        //获取样式码
        val styleCode = data.getInputString(KEY_IN_STYLE_CODE)
        //获取色相
        val hRatio = data.getInput(KEY_IN_H_RATIO) as Float?
        //获取饱和度
        val sRatio = data.getInput(KEY_IN_S_RATIO) as Float?
        //获取明度
        val vRatio = data.getInput(KEY_IN_V_RATIO) as Float?
        //获取缓存key
        val cacheKey = cacheControl.buildKeyFromArgs(TAG, imageUrl, styleCode, hRatio.toString(), sRatio.toString(), vRatio.toString())
        val hairColorResultCache = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(hairColorResultCache != null){
            WorkflowLogger.logJob(TAG,"换发色图片从缓存中获取:$hairColorResultCache")
            data.putData(KEY_OUT_IMAGE_URL,hairColorResultCache)
            onSuccess()
            return
        }

        val api = HttpClient.api
        // Null ratios are forwarded unchanged to the request.
        val reqData = HairColorRequest(imageUrl = imageUrl, styleCode = styleCode, hRatio = hRatio, sRatio = sRatio, vRatio = vRatio)
        api.hairColor(reqData).enqueue(HairColorCallback(cacheControl,cacheKey,data,onSuccess,onFailure))
    }

    companion object {
        /**
         * TAG prefixes every key and is also part of the cache key built in execute.
         */
        private const val TAG = "HttpHairColorJob"
        //原始图片地址
        const val KEY_IN_IMAGE_URL = "${TAG}_key_in_image_url"

        //样式码
        const val KEY_IN_STYLE_CODE = "${TAG}_key_in_style_code"

        //色相
        const val KEY_IN_H_RATIO = "${TAG}_key_in_h_ratio"

        //饱和度
        const val KEY_IN_S_RATIO = "${TAG}_key_in_s_ratio"

        //明度
        const val KEY_IN_V_RATIO = "${TAG}_key_in_v_ratio"

        //换发色图片地址
        const val KEY_OUT_IMAGE_URL = "${TAG}_key_out_image_url"
    }
}
