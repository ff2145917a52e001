package com.zalvilix.foundation.libhttp.http.bean.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 创意理容菜单
 *
 */
@Keep
data class GeniusMenusResp(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("hot")
    var hot: Boolean = false,
    @SerializedName("color")
    var color: String = "#ffffff",
    @SerializedName("image")
    var image: String = "",
    @SerializedName("channels")
    var channels: ArrayList<Int>? = null
)
