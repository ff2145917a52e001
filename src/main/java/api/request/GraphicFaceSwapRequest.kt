/*
 * Gson request body for a video face swap, where both lists are required and serialize as JSON
 * arrays.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class GraphicFaceSwapRequest(
    @SerializedName("async") val async: Int, // 必填，是否异步（1为异步）
    @SerializedName("video_code") val videoCode: String, // 必填，视频code，注意不是视频URL
    // 必填，插入视频的图片URL
    @SerializedName("img_url_list") val imgUrlList: List<String>,
    @SerializedName("face_id_list") val faceIdList: List<Int>
)
