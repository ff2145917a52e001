/*
 * Runs a face-detection step. It reads the image URL, box-only flag and version from the workflow
 * inputs, then either answers from cache or calls the detection API. The cache key covers all
 * three inputs, so the same image with another flag or version gets its own entry. On a cache miss
 * the request is enqueued, execute returns at once, and FaceDetectCallback later calls onSuccess
 * or onFailure.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.FaceDetectRequest
import vision.response.FaceDetectResp

/**
 * 人脸识别
 * 1. 识别人脸 调用服务识别人脸
 *
 * 输入：
 * 1) imageUrl:String 已上传的图片地址
 * 2) boxOnly:Boolean 是否只需要识别人脸
 * 3) version Int 识别的版本
 * 输出：
 * 1) KEY_OUT_FACE_DETECT_RESULT:FaceDetectResp 人脸识别结果
 */
class FaceDetectJob : JobExecutor {
    override fun execute(context: Context, data: WorkflowData, cacheControl: WorkflowCacheControl, onSuccess: () -> Unit, onFailure: (Int, String?) -> Unit) {
        //获取图片地址
        val httpImageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        //获取是否只需要识别
        val boxOnly: Boolean = data.getInputBoolean(KEY_IN_BOX_ONLY, false)
        //获取版本
        val version: Int = data.getInputInteger(KEY_IN_VERSION, 1)
        // An invalid image URL ends the step with code -1 before any cache lookup or network call.
        if(!data.areAllValid(httpImageUrl)) {
            onFailure(-1,"image url is empty")
            return
        }
        //获取缓存key
        val cacheKey = cacheControl.buildKeyFromArgs(httpImageUrl,boxOnly,version)
        val faceDetectResultCache = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.TEXT_VALUE)
        if(faceDetectResultCache != null){
            WorkflowLogger.logJob(TAG,"人脸编辑使用缓存:$faceDetectResultCache")
            // If the cached JSON does not parse, fromJson gives null and the apply block is
            // skipped. Execution then falls through to a fresh network request instead of failing.
            JsonUtils.fromJson(faceDetectResultCache, FaceDetectResp::class.java)?.apply {
                data.putData(KEY_OUT_FACE_DETECT_RESULT,this)
                onSuccess()
                return
            }
        }
        val api = HttpClient.api
        // The request always sends async = 0, together with the box-only flag and version read
        // above (defaults false and 1).
        val reqData = FaceDetectRequest(imgUrl = httpImageUrl, boxOnly = boxOnly, async = 0, version = version)
        api.faceDetect(reqData).enqueue(FaceDetectCallback(cacheControl,cacheKey,data,onSuccess,onFailure))
    }

    companion object {
        /**
         * TAG is public because FaceDetectCallback logs with it. It also prefixes every key, so
         * keys from jobs with different TAGs do not clash in the shared WorkflowData.
         */
        const val TAG = "HttpFaceDetectJob"
        //图片地址
        const val KEY_IN_IMAGE_URL = "${TAG}_key_in_image_url"

        //是否只需要识别人脸
        const val KEY_IN_BOX_ONLY = "${TAG}_key_in_box_only"

        //识别的版本
        const val KEY_IN_VERSION = "${TAG}_key_in_version"

        //人脸识别结果数据
        const val KEY_OUT_FACE_DETECT_RESULT = "${TAG}_key_out_face_detect_result"
    }
}
