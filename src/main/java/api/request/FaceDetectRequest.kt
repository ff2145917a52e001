package api.request

import com.google.gson.annotations.SerializedName

/**
 * 获取人脸属性 请求参数
 */
data class FaceDetectRequest(
    // 图片url
    @SerializedName("img_url") val imgUrl: String? = null,
    // 图片base64
    @SerializedName("img_base64") val imgBase64: String? = null,
    // 是否简短返回（只返回人脸框）
    @SerializedName("box_only") val boxOnly: Boolean? = null,
    // 是否异步，1表示异步接口
    @SerializedName("async") val async: Int,
    // API版本
    @SerializedName("version") val version: Int? = null,
)
