/*
 * Holds a style code and three optional ratio values, read by Gson and nested as the style field
 * of ExtraStyleBean.
 */
package com.zalvilix.foundation.libhttp.http.bean.body

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ExtraStyleConfigBean(
    @SerializedName("style_code") val styleCode: String = "",
    @SerializedName("h_ratio") val hRatio: Float? = null,
    @SerializedName("s_ratio") val sRatio: Float? = null,
    @SerializedName("v_ratio") val vRatio: Float? = null
) : Serializable
