/*
 * Gson request body for a graph face edit task that combines required fields (async, type,
 * cloudTag, img1Url) with nullable per-task options.
 */
package api.request

import com.google.gson.annotations.SerializedName

/**
 * Nullable options default to null, while outputMediaType is the one non-null field with a
 * default, 2, so callers who omit it still send a value.
 */
data class GraphFaceEditRequest(
    @SerializedName("async") val async: Int, // 必填：是否异步（1为异步）
    @SerializedName("type") val type: Int, // 必填：任务类型
    @SerializedName("cloud_tag") val cloudTag: Int, // 必填：cloud_tag
    @SerializedName("img1_url") val img1Url: String, // 必填：图片1URL
    @SerializedName("img2_url") val img2Url: String? = null, // 可选：图片2URL（部分任务需要）
    @SerializedName("coeff") val coeff: String? = null, // 可选：系数
    @SerializedName("target_age") val targetAge: String? = null, // 可选：目标年龄
    @SerializedName("style") val style: Int? = null, // 可选：风格ID
    // 可选：插帧比例
    @SerializedName("ratio") val ratio: Float? = null,
    @SerializedName("fps") val fps: String? = null, // 可选：插帧帧率
    // 可选：是否抠图
    @SerializedName("remove_background") val removeBackground: Int? = null,
    @SerializedName("output_media_type") val outputMediaType: Int = 2
)
