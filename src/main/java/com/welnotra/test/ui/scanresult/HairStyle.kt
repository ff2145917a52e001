package com.welnotra.test.ui.scanresult

import androidx.compose.runtime.Immutable

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

// 定义一个数据类来表示每个发型选项
@Immutable
data class HairStyle(
    val name: String,
    val extraStyle: ExtraStyleBean,
    val imageUrl: String,
    val imgResId: Int = 0,
    val status: Int = 0,
)
