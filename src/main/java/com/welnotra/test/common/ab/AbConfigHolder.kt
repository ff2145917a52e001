/*
 * Loads A/B test configuration for three contracts and caches it through CachedResponseRepo.
 * fetchResponse either returns a mock response or starts an AbtestCenterService request, whose
 * outcome arrives in AbFetchCallback. On a successful parse, the callback hands the response to
 * the caller, applies it to the repo and syncs the abtest and filter ids back to the service.
 * Lookups read the repo's live data and index it by the key that AbResultParser derives from a
 * contract id. The flags dataLoaded and paramsUpdated make the timing event and the id sync happen
 * at most once per process.
 */
package com.welnotra.test.common.ab

import abconfig.AbConfigResult
import abcontract.AbContract
import abcontract.AbContracts
import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import app.teldevex.LaunchConfig
import com.cpcphone.abtestcenter.AbtestCenterService
import com.google.gson.JsonDeserializer
import com.zalvilix.foundation.base.utils.JsonUtils
import com.zalvilix.foundation.base.utils.LogUtils
import com.welnotra.test.common.AppState
import com.welnotra.test.common.CacheDirResolver
import com.welnotra.test.common.getApplication
import com.welnotra.test.common.repo.CachedResponseRepo
import com.welnotra.test.common.repo.SimpleDataRepo
import config.AppConfig
import java.lang.reflect.Type
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object AbConfigHolder : CachedResponseRepo<AbConfigResponse>(SimpleDataRepo.getApplication()) {
    /**
     * When true, fetchResponse returns the local mock response without any network request.
     */
    private val useMockData: Boolean = false

    private var dataLoaded = false
    private var paramsUpdated = false
    /**
     * This order fixes each contract's index in the arrays built by getContractIds and
     * updateAbParams.
     */
    private val contracts = mutableListOf<AbContract>().apply {
        add(AbContracts.adContract()); add(AbContracts.defaultContract()); add(AbContracts.extraContract())
    }

    fun getCachedResponse(): AbConfigResponse? = getLiveData().value
    /**
     * Returns null when nothing is cached, when the contract's data is absent, or when its cfgs
     * list is empty.
     */
    fun getConfigForContract(contract: AbContract): BaseAbConfig? = getConfigListForContract(contract)?.firstOrNull()
    fun getConfigListForContract(contract: AbContract): List<BaseAbConfig>? {
        val key = AbResultParser.getDataKey(contract.id)
        return getCachedResponse()?.datas?.get(key)?.cfgs
    }
    /**
     * The nullable cast turns a missing config into null, but a config of another class throws
     * ClassCastException.
     */
    fun getDefaultConfig(): AbConfigResult? = getConfigForContract(AbContracts.defaultContract()) as AbConfigResult?
    fun getContractIds(): IntArray = IntArray(contracts.size) { contracts[it].id }

    override fun getResponseType(): Type = AbConfigResponse::class.java
    override fun getDeserializer(): JsonDeserializer<AbConfigResponse> = AbResultParser.createParser(contracts)

    override fun fetchResponse(callback: (AbConfigResponse?, Boolean) -> Unit) {
        if (useMockData) {
            val mockResponse = MockAbConfigProvider.createMockResponse()
            LogUtils.logWithTag(getTag(), "using mock data:" + JsonUtils.toJson(mockResponse))
            callback(mockResponse, true)
            return
        }

        val service = buildService(getContext())
        // The URL log is wrapped so that a failure there cannot stop the request.
        try {
            LogUtils.logWithTag(getTag(), "开始请求AB, AB请求地址:" + service.k(""))
        } catch (e: Exception) { e.printStackTrace() }

        val startTime = SystemClock.elapsedRealtime()
        // runCatching discards any exception thrown while starting the request, so results reach
        // the caller only through AbFetchCallback.
        runCatching {
            service.n(AbFetchCallback(callback, startTime))
        }
    }

    fun buildService(context: Context): AbtestCenterService {
        AbtestCenterService.i(LogUtils.isEnabled())

        // Passes the contract ids and the install day count from AppState into the builder.
        // Tracking is sent as 1 when enabled and 2 otherwise, and since isTrackingEnabled is fixed
        // false, 2 is passed.
        return AbtestCenterService.Builder()
            .p(AppConfig.productId)
            .B(AppConfig.channel)
            .C(getContractIds())
            .u(AppConfig.versionCode)
            .v(AppConfig.versionName)
            .w(AppConfig.deviceId)
            .A(Locale.getDefault().country)
            .E(LaunchConfig.getTeldeVex())
            .D(LaunchConfig.getSecondUserType())
            .x(AbtestCenterService.Builder.Entrance.MAIN_PACKAGE)
            .s(AppState.getDaysSinceInstall())
            .z(if (AppState.isTrackingEnabled()) 1 else 2)
            .q(AppConfig.channel.toString())
            .t(AppConfig.userId)
            .y(true)
            .r(context)
    }

    /** 将各实验的 abtest id 与 filter id 同步给 AB 服务，只执行一次 */
    fun updateAbParams(response: AbConfigResponse?) {
        // After one sync, later responses do not resend ids in this process.
        if (paramsUpdated) return

        val n = contracts.size
        val testIds = IntArray(n); val abtestIds = IntArray(n); val filterIds = IntArray(n)
        // The three arrays share their indexes with contracts. A contract missing from the
        // response, or a null response, gets -1 for both ids.
        for ((i, contract) in contracts.withIndex()) {
            testIds[i] = contract.id
            val key = AbResultParser.getDataKey(contract.id)
            val data = response?.datas?.get(key)
            abtestIds[i] = data?.abtestId ?: -1
            filterIds[i] = data?.filterId ?: -1
        }
        AbtestCenterService.m(getApplication(), AppConfig.statisticsProductId(), testIds, abtestIds, filterIds)
        // This is set only after the service call returns, so an exception from that call leaves
        // the sync to be tried again.
        paramsUpdated = true
    }

    override fun getCacheKey(): String = Keys.DATA_CACHE_KEY
    override fun getCacheDir(): String = CacheDirResolver.getExternalCachePath(getContext())

    /**
     * Each path invokes callback at most once per call, and failure paths always report (null,
     * false).
     */
    private class AbFetchCallback(
        private val callback: (AbConfigResponse?, Boolean) -> Unit,
        private val startTime: Long
    ) : AbtestCenterService.c_2 {
        override fun a(error: String, code: Int) {
            LogUtils.logWithTag(AbConfigHolder.getTag(), "拉取ab失败:$error")

            // Whole seconds, truncated, so 2.9 s is reported as 2.
            val elapsedSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000
            // Once any earlier completion, success or failure, has set dataLoaded, a failure
            // returns without logging the event or calling callback.
            if (AbConfigHolder.dataLoaded) return
            AbConfigHolder.dataLoaded = true
            Analytics.logEvent(Keys.EVENT_AB_TIME, "2", elapsedSeconds.toString())
            callback(null, false)
        }

        override fun onResponse(json: String) {
            val tag = AbConfigHolder.getTag()
            LogUtils.logWithTag(tag, "拉取ab完成:$json")

            val parsed = AbResultParser.parse(json, AbConfigHolder.contracts)
            // A parse failure still reaches the caller as (null, false), but nothing is applied or
            // synced.
            if (parsed == null) {
                LogUtils.logWithTag(tag, "解析json失败, 请检查配置bean")
                callback(null, false)
            } else {
                LogUtils.logWithTag(tag, "解析json成功...")
                // The caller is notified before applyResponse and updateAbParams run.
                callback(parsed, true)
                AbConfigHolder.applyResponse(parsed)
                AbConfigHolder.updateAbParams(parsed)
            }

            // Success only sets the flag and sends no timing event, but it suppresses a later
            // failure's event and callback.
            if (AbConfigHolder.dataLoaded) return
            AbConfigHolder.dataLoaded = true
        }
    }

    private object Keys {
        const val DATA_CACHE_KEY = "ab_request_data"
        const val EVENT_AB_TIME = "a000_hp_ab_time"
    }
}
