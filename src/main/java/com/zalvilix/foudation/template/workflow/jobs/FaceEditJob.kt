/*
 * Runs a face-edit step: it takes an uploaded image URL and a FaceEditData parameter object and
 * outputs the edited image URL under KEY_OUT_IMAGE_URL. The cache key is built from the URL and
 * the whole edit object, and cached values are looked up as HTTP_URL entries. On a miss it maps
 * the edit fields into a GraphFaceEditRequest and enqueues it. FaceEditCallback then caches the
 * result and finishes the step asynchronously.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import ai.model.FaceEditData
import api.request.GraphFaceEditRequest

/**
 * 人脸编辑
 * 1. 调用美颜服务编辑人脸
 *
 * 输入：
 * 1) imageUrl:String 已上传的图片地址
 * 2) editBean:FaceEditBean 美颜修改的具体参数
 *
 * 输出：
 * 1) KEY_OUT_IMAGE_URL:String 美颜修改之后的图片地址
 */
class FaceEditJob : JobExecutor {

    override fun execute(context: Context, data: WorkflowData, cacheControl: WorkflowCacheControl, onSuccess: () -> Unit, onFailure: (Int, String?) -> Unit) {
        //获取图片地址
        val httpImageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        //获取编辑的参数
        val editBean = data.getInput(KEY_IN_EDIT_BEAN) as? FaceEditData
        if(!data.areAllValid(httpImageUrl,editBean)) {
            onFailure(-1, null)
            return
        }
        //获取缓存key
        val cacheKey = cacheControl.buildKeyFromArgs(httpImageUrl,editBean!!)
        val editResultCache = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(editResultCache != null){
            WorkflowLogger.logJob(TAG,"人脸编辑使用缓存:$editResultCache")
            data.putData(KEY_OUT_IMAGE_URL,editResultCache)
            onSuccess()
            return
        }
        val api = HttpClient.api
        val reqData = GraphFaceEditRequest(
            async = 0,
            type = editBean.type,
            // No caller or config gives a cloud tag; 0 is sent.
            cloudTag = 0,
            img1Url = httpImageUrl,
            coeff = editBean.coeff,
            targetAge = editBean.targetAge,
            style = editBean.style,
            ratio = editBean.ratio,
            removeBackground = editBean.removeBackground?.let{ if(it) 1 else 0}
        )
        api.styleGanFaceEdit(reqData).enqueue(FaceEditCallback(cacheControl,cacheKey,data,onSuccess,onFailure))
    }

    companion object {
        /**
         * TAG is private here but still prefixes each public key, which keeps them apart from
         * other jobs' keys.
         */
        private const val TAG = "HttpFaceEditJob"
        //图片地址
        const val KEY_IN_IMAGE_URL = "${TAG}_key_in_image_url"

        //美颜修改具体参数
        const val KEY_IN_EDIT_BEAN = "${TAG}_key_in_edit_bean"

        //美颜修改之后的图片地址
        const val KEY_OUT_IMAGE_URL = "${TAG}_key_out_image_url"
    }
}
