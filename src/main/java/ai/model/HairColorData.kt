package ai.model

import com.google.gson.annotations.SerializedName

/**
 * 染发请求
 */
data class HairColorData(
    @SerializedName("style_code") val styleCode: String, // 色号
    @SerializedName("h_ratio") val hRatio: Float?,
    @SerializedName("s_ratio") val sRatio: Float?,
    @SerializedName("v_ratio") val vRatio: Float?
)
