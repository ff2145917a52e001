/*
 * Builds a fixed local A/B response to use in place of the network result. It holds data only for
 * the ad contract, with three splash ad configs, and leaves the abtest and filter ids null.
 */
package com.welnotra.test.common.ab

import abconfig.AdConfig
import abcontract.AbContract
import abcontract.AbContracts
import com.welnotra.test.common.ad.Ads

/**
 * Mock AB配置数据提供者
 * 启用 Mock 数据时代替网络请求，返回本地构造的配置
 */
object MockAbConfigProvider {

    fun createMockData(): AbConfigResponse.Data {
        val cfgs = mutableListOf<BaseAbConfig>().apply {
            // Each entry takes the ad's config name and virtual id, and all three entries repeat
            // the same "0", 30 and 3 values.
            add(AdConfig(Ads.COLD_FIRST_SPLASH.configName, "0", Ads.COLD_FIRST_SPLASH.virtualId, 30, 3))
            add(AdConfig(Ads.COLD_NFIRST_SPLASH.configName, "0", Ads.COLD_NFIRST_SPLASH.virtualId, 30, 3))
            add(AdConfig(Ads.HOT_SPLASH.configName, "0", Ads.HOT_SPLASH.virtualId, 30, 3))
        }
        return AbConfigResponse.Data().apply { this.cfgs = cfgs }
    }

    fun createMockResponse(): AbConfigResponse {
        val datas = HashMap<String, AbConfigResponse.Data>()
        putData(datas, AbContracts.adContract(), createMockData())
        return AbConfigResponse().apply {
            success = true
            this.datas = datas
        }
    }

    fun putData(datas: HashMap<String, AbConfigResponse.Data>, contract: AbContract, data: AbConfigResponse.Data) {
        // getConfigListForContract reads this map using AbResultParser.getDataKey, so lookups find
        // this data only if that key matches this "infos_" form.
        datas["infos_${contract.id}"] = data
    }
}
