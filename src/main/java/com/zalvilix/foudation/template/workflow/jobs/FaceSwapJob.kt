/*
 * Runs a face-swap step that produces a video from a template video code and one or more face
 * images. An empty single image URL switches to multi-face mode, which instead reads a list of
 * image Uris and a map from each Uri to its uploaded URL. After validation and a cache lookup, it
 * builds a GraphicFaceSwapRequest whose face ids are 1-based positions and enqueues it.
 * FaceSwapCallback completes the step asynchronously.
 */
package com.zalvilix.foudation.template.workflow.jobs

import android.content.Context
import android.net.Uri
import com.zalvilix.foudation.template.workflow.JobExecutor
import com.zalvilix.foudation.template.workflow.WorkflowData
import com.zalvilix.foudation.template.workflow.WorkflowLogger
import com.zalvilix.foudation.template.workflow.cache.WorkflowCacheControl
import com.zalvilix.foundation.libhttp.http.HttpClient
import api.request.GraphicFaceSwapRequest

/**
 * 人脸替换
 * 1. 调用替换人脸服务替换用户脸
 *
 * 输入：
 * 1) KEY_IN_IMAGE_URL:String 上传到服务器的图片地址
 * 2) KEY_IN_VIDEO_CODE:String 公共底板code
 *
 * 输出：
 * 1) KEY_OUT_VIDEO_URL 替换用户脸之后的视频地址
 */
class FaceSwapJob : JobExecutor {
    override fun execute(context: Context, data: WorkflowData, cacheControl: WorkflowCacheControl, onSuccess: () -> Unit, onFailure: (Int, String?) -> Unit) {
        //获取图片地址
        val httpImageUrl = data.getInputString(KEY_IN_IMAGE_URL)
        //获取公共视频code
        val httpVideoCode = data.getInputString(KEY_IN_VIDEO_CODE)

        // 获取上传的图片Uri
        val imageUriList: List<Uri>? = data.getInput(KEY_IN_MULTI_FACE_SWAP_URI) as? List<Uri>
        // 获取上传的地址
        val urlMap:Map<Uri,String>? = data.getInput(KEY_IN_MULTI_FACE_SWAP_URL) as? Map<Uri, String>

        // 判断是否是多人
        val isMulti = httpImageUrl.isEmpty()

        // 判断非法情况
        if(!data.areAllValid(httpVideoCode)) {
            // The video code is required in both modes.
            onFailure(-1,null)
            return
        }

        // Multi mode needs both the Uri list and the Uri-to-URL map; if either is absent or of the
        // wrong type, the step fails with -1.
        if(isMulti && (imageUriList == null || urlMap == null)) {
            onFailure(-1,null)
            return
        }

        //获取缓存key
        val cacheKey = if(isMulti){
            // The multi key uses the list's toString, so reordering the same images gives a
            // different key. The uploaded URLs in the map are not part of it.
            cacheControl.buildKeyFromArgs(TAG,imageUriList.toString(),httpVideoCode)
        } else{
            cacheControl.buildKeyFromArgs(TAG,httpImageUrl,httpVideoCode)
        }

        val faceSwapResultCache = cacheControl.getValidCache(cacheKey, WorkflowCacheControl.CacheType.HTTP_URL)
        if(faceSwapResultCache != null){
            WorkflowLogger.logJob(TAG,"换脸视频使用缓存:$faceSwapResultCache")
            data.putData(KEY_OUT_VIDEO_URL,faceSwapResultCache)
            onSuccess()
            return
        }

        // 封装请求参数
        val reqData = if(isMulti) {
            // 多人
            var hasNullPath = false
            // Face ids are the 1-based positions in imageUriList. Null or EMPTY entries are
            // skipped but still use up an index. For example, [a, EMPTY, c] with both uploaded
            // gives faceIdList [1, 3] and imageUrlList [urlA, urlC], so ids stay matched to
            // template face slots.
            val faceIdList: ArrayList<Int> = ArrayList()
            val imageUrlList: ArrayList<String> = ArrayList()

            // 遇到缺少上传地址的图片时停止遍历
            run loop@{
                imageUriList?.forEachIndexed { index, uri ->
                    if (uri != null && uri != Uri.EMPTY) {
                        // 获取uri对应的key
                        var key = urlMap?.get(uri)
                        if (key.isNullOrEmpty()) {
                            WorkflowLogger.logJob(TAG, "参数错误, $uri" + "对应的上传地址为空")
                            hasNullPath = true
                            // return@loop leaves the whole run block, so iteration stops at the
                            // first image that has no uploaded URL.
                            return@loop
                        }
                        // 添加到数组中
                        faceIdList.add(index + 1)
                        imageUrlList.add(key)
                    }
                }
            }

            // 拼装参数
            val request = GraphicFaceSwapRequest(
                async = 0,
                videoCode = httpVideoCode,
                imgUrlList = imageUrlList,
                faceIdList = faceIdList
            )
            // The request is logged before the missing-URL check, so a failing case still shows
            // the partial lists.
            WorkflowLogger.logJob(TAG, "多人脸请求参数:${request}")

            // Any missing upload URL fails the whole step with -1 instead of sending a request
            // with fewer faces.
            if (hasNullPath) {
                onFailure(-1, null)
                return
            }

            request
        } else {
            // 单人
            GraphicFaceSwapRequest(
                async = 0,
                videoCode = httpVideoCode,
                imgUrlList = listOf(httpImageUrl),
                faceIdList = listOf<Int>(1)
            )
        }
        // 开始请求
        val api = HttpClient.api
        // Unlike the detect and edit jobs, the cache key here includes TAG, and a single image is
        // always sent as face id 1.
        api.faceSwapV2(reqData).enqueue(FaceSwapCallback(cacheControl,cacheKey,data,onSuccess,onFailure))
    }

    companion object {
        private const val TAG = "HttpFaceSwapJob"
        //图片地址
        const val KEY_IN_IMAGE_URL = "${TAG}_key_in_image_url"

        //视频code
        const val KEY_IN_VIDEO_CODE = "${TAG}_key_in_video_code"

        // 多人上传的图片Uri对应的地址
        const val KEY_IN_MULTI_FACE_SWAP_URL = "${TAG}_key_in_multi_swap_url"

        // 多人上传的图片Uri列表
        const val KEY_IN_MULTI_FACE_SWAP_URI = "${TAG}_key_in_multi_swap_uri"

        //换脸之后的视频地址
        const val KEY_OUT_VIDEO_URL = "${TAG}_key_out_video_url"

    }
}
