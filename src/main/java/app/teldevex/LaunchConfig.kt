/*
 * Holds attribution and launch state for the buy SDK. initBuySdk configures and starts the SDK and
 * registers a listener, and each callback runs onTeldeVexReceived. That method marks the callback
 * and stores a non-empty AppsFlyer uid. It reports the wait time once per install, refreshes the
 * AB config and posts the current bean to teldeVexLiveData. The flags and suspendTimeSeconds are
 * plain mutable fields written from that callback.
 */
package app.teldevex

import analytics.Analytics
import android.app.Application
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.appsflyer.AppsFlyerLib
import com.cs.bd.teldevex.TeldeVexApi
import com.cs.bd.teldevex.BuySdkInitParams
import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean
import com.cs.bd.commerce.util.e
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.common.AppState
import com.welnotra.test.common.getApplication
import com.welnotra.test.common.ab.AbConfigHolder
import config.AppConfig

/**
 * 归因/AB 启动参数收口。
 */
object LaunchConfig {

    /**
     * Observers receive the bean fetched after the AB refresh; postValue delivers on the main
     * thread, and values posted in quick succession may be merged into the last one.
     */
    val teldeVexLiveData = MutableLiveData<TeldeVexBean>()
    val featureKeys = listOf(
        "faceswap", "cart", "move", "old", "young", "animal", "enhancer",
        "cutout", "dualcam", "aiexpand", "hair", "aiportrait", "baby"
    )

    var buyInfoReceived: Boolean = false
    var callbackFired: Boolean = false
    var suspendTimeSeconds: Long = 0

    val defaultTeldeVexBean = TeldeVexBean().also {
        it.secondUserType = 1
        it.teldeVex = "1.0-firebase-230111-old-ww"
        it.channelFrom = "ADV"
        it.firstUserType = "userbuy"
        it.campaign = "old"
    }

    fun getTeldeVex(): String {
        return getTeldeVexBean().teldeVex ?: ""
    }

    fun getSecondUserType(): Int {
        return getTeldeVexBean().secondUserType
    }

    /**
     * Each getter above fetches the bean from the SDK again on every call rather than caching it.
     */
    fun getTeldeVexBean(): TeldeVexBean {
        return TeldeVexApi.getTeldeVexBean(getApplication())
    }

    fun isUserBuy(): Boolean {
        return getTeldeVexBean().isUserBuy
    }

    fun initBuySdk(context: Application) {
        // Monotonic start point for the wait-time report; elapsedRealtime keeps counting through
        // deep sleep and ignores wall-clock changes.
        val startTime = SystemClock.elapsedRealtime()
        val builder = BuySdkInitParams.Builder(
            AppConfig.channel.toString(),
            AppConfig.statisticsProductId(),
            AppConfig.cid().toString(),
            { doNothing() },
            false,
            AppConfig.buyKey(),
            AppConfig.accessKey()
        )

        e.s(false)
        builder.isApkUpLoad45(true).upLoad45Imediately(true)

        TeldeVexApi.preInit(false, context)

        TeldeVexApi.init(context, builder.build())

        TeldeVexApi.registerTeldeVexListener(context) { userInfo ->
            onTeldeVexReceived(context, startTime, userInfo)
        }

        // 新用户上报开始请求买量信息
        if (AppState.isNewUser()) {
            Analytics.track("t000_start_buy_request")
        }
    }

    private fun onTeldeVexReceived(
        context: Application,
        startTime: Long,
        userInfo: String
    ) {
        this.callbackFired = true
        LogUtils.logWithTag("BuySdkManager", "===> userInfo:$userInfo")
        LogBuffer.addInfoLog("买量回调--> $userInfo")
        // The AppsFlyer id is set only when a non-empty uid is available; otherwise the previous
        // setting is kept.
        val uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        if (!uid.isNullOrEmpty()) {
            AdControlManager.appsFlyerUid = uid
        }
        // 首次收到买量信息时上报等待时长
        if (!MmkvUtils.containsKey("has_receive_buy_info")) {
            // Set only on the first callback of an install, since the MMKV key persists; later
            // launches leave it false.
            buyInfoReceived = true
            MmkvUtils.put("has_receive_buy_info", true)
            // An empty userInfo is reported as type 2, any other as type 1.
            reportSuspendTime(startTime, userInfo.isNotEmpty())
        }

        LogUtils.logWithTag("BuySdkManager", "开始刷新AB...")
        AbConfigHolder.refresh(true)
        teldeVexLiveData.postValue(getTeldeVexBean())
    }

    private fun doNothing() {
    }

    fun reportSuspendTime(startTime: Long, getByNetwork: Boolean) {
        // Integer division truncates to whole seconds: a 2500 ms wait reports 2.
        val costTime = (SystemClock.elapsedRealtime() - startTime) / 1000
        suspendTimeSeconds = costTime
        val key = if (getByNetwork) "a000_hp_sus_time" else "a000_hp_sus_time"
        val type = if (getByNetwork) "1" else "2"
        Analytics.track(key, type, costTime.toString())
    }
}
