/*
 * Gson model of the A/B response: a map from per-contract keys to each contract's test id, filter
 * id and configs, plus message, status and success. All fields are nullable and stay null when
 * absent from the JSON.
 */
package com.welnotra.test.common.ab

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * AB Test 配置响应数据
 *
 * 包含实验配置、返回码、错误信息和实际数据
 */
@Keep
class AbConfigResponse {
    
    /**
     * 实验配置映射
     * key: 实验key (如 "infos_1")
     * value: 该实验的详细配置数据
     */
    @SerializedName("datas")
    var datas: Map<String, Data>? = null
    @SerializedName("message")
    var message: String? = null
    @SerializedName("status")
    var status: Int? = null
    @SerializedName("success")
    var success: Boolean? = null

    @Keep
    class Data {
        @SerializedName("abtest_id")
        var abtestId: Int? = null
        @SerializedName("cfgs")
        var cfgs: List<BaseAbConfig>? = null
        @SerializedName("filter_id")
        var filterId: Int? = null
    }
}
