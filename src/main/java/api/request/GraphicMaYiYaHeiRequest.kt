/*
 * Gson request body that pairs one image URL with a video code, and all three of its fields are
 * required.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class GraphicMaYiYaHeiRequest(
    @SerializedName("async") val async: Int, // 必填，是否异步（1为异步）
    @SerializedName("img_url") val imgUrl: String, // 必填，图片URL
    @SerializedName("video_code") val videoCode: String // 必填，视频code，注意不是视频URL
)
