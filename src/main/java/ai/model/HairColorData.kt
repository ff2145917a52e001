package ai.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * 染发请求
 */
data class HairColorData(
    @c_2("style_code") val styleCode: String, // 色号
    @c_2("h_ratio") val hRatio: Float?,
    @c_2("s_ratio") val sRatio: Float?,
    @c_2("v_ratio") val vRatio: Float?
)
