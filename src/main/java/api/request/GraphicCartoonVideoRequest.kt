package api.request

import com.google.gson.annotations.SerializedName

/**
 * 视频卡通化请求体
 * @param async: 必填，是否异步（1为异步）
 * @param style: 必填，动画风格编号
 * @param videoUrl: 必填，视频URL
 * @param cartoonType: 必填，变身元素类型
 * @param concatResult: 必填，是否合成视频结果
 */
data class GraphicCartoonVideoRequest(
    @SerializedName("async") val async: Int, // 必填，是否异步（1为异步）
    @SerializedName("style") val style: Int, // 必填，动画风格编号
    @SerializedName("video_url") val videoUrl: String, // 必填，视频URL
    @SerializedName("cartoon_type") val cartoonType: Int, // 必填，变身元素类型
    @SerializedName("concat_result") val concatResult: Int // 必填，是否合成视频结果
)
