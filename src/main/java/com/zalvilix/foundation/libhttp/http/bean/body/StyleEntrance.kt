package com.zalvilix.foundation.libhttp.http.bean.body

/**
 * 发型页面入口
 */
enum class StyleEntrance {
    //发型模块
    HAIR,

    //染发模块
    COLOR
}
