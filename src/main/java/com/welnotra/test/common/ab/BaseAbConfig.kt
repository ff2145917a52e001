/*
 * Base type for each parsed A/B config entry, carrying only the cfg_id field.
 */
package com.welnotra.test.common.ab

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * AB Test 实验基础配置
 * 存储从服务端返回的能力/功能配置，如广告拉取策略
 */
@Keep
open class BaseAbConfig {
    @SerializedName("cfg_id")
    var cfgId: Int? = null
}
