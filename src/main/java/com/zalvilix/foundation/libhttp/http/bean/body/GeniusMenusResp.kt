package com.zalvilix.foundation.libhttp.http.bean.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * 创意理容菜单
 *
 */
@Keep
data class GeniusMenusResp(
    @c_2("id")
    var id: Long = 0,
    @c_2("name")
    var name: String = "",
    @c_2("hot")
    var hot: Boolean = false,
    @c_2("color")
    var color: String = "#ffffff",
    @c_2("image")
    var image: String = "",
    @c_2("channels")
    var channels: ArrayList<Int>? = null
)
