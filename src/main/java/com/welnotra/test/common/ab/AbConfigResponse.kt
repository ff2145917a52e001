package com.welnotra.test.common.ab

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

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
    @c_2("datas")
    var datas: Map<String, Data>? = null
    @c_2("message")
    var message: String? = null
    @c_2("status")
    var status: Int? = null
    @c_2("success")
    var success: Boolean? = null

    /**
     * Per-experiment entry. updateAbParams sends -1 for an abtestId or filterId that is absent.
     */
    @Keep
    class Data {
        @c_2("abtest_id")
        var abtestId: Int? = null
        @c_2("cfgs")
        var cfgs: List<BaseAbConfig>? = null
        @c_2("filter_id")
        var filterId: Int? = null
    }
}
