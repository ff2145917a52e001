/*
 * Gson request body for a hair-color job. The image URL and style code are required and async
 * defaults to 1. The HSV ratio fields default to null, and Gson's default settings leave null
 * fields out of the JSON.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class HairColorRequest(
    @SerializedName("async") val async: Int = 1,
    @SerializedName("image_url") val imageUrl: String,
    @SerializedName("style_code") val styleCode: String, // 风格code
    @SerializedName("h_ratio") val hRatio: Float? = null, // 色相 HSV
    @SerializedName("s_ratio") val sRatio: Float? = null, // 饱和度 HSV
    @SerializedName("v_ratio") val vRatio: Float? = null, // 明度 HSV
)
