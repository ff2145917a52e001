/*
 * Sets up process-wide state when the app starts. onCreate first prepares MMKV storage, the HTTP
 * client and task executor and the mock page lifecycle hook, and turns logging off. It then starts
 * analytics, AppsFlyer, the A/B config and the ad SDKs, then the navigation center. Last, it
 * registers itself for activity callbacks and sends an entry event. The ad manager is given an
 * AdStatListener, which writes every ad stat report to the debug log buffer and forwards show and
 * click reports to Analytics.
 */
package com.welnotra.test

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads.StatUploader
import analytics.Analytics
import app.teldevex.LaunchConfig
import app.httpclient.HttpTaskExecutor
import com.appsflyer.AppsFlyerLib
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.libhttp.http.HttpClient
import com.welnotra.test.common.AppState
import com.welnotra.test.common.ab.AbConfigHolder
import com.welnotra.test.common.ad.AdSdkManager
import com.welnotra.test.common.ad.HotSplashAdScheduler
import com.welnotra.test.common.data.NavigationCenter
import dagger.hilt.android.HiltAndroidApp
import app.mock.MockPageLifecycle
import com.zalvilix.foundation.base.utils.NetworkUtils

/**
 * 应用Application类，负责全局初始化和生命周期管理
 * 先初始化配置，再初始化SDK
 */
@HiltAndroidApp
class WelnoTra : Hilt_WelnoTra(), Application.ActivityLifecycleCallbacks {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
    }

    /**
     * 初始化第三方SDK，包括数据分析、广告等组件
     */
    @MainThread
    private fun initSdks() {
        // This runs before onCreate reads AppState.isNewUser for the entry event, so any launch
        // state it records is already in place when that check is made.
        AppState.recordAppLaunch()
        Analytics.init(this)

        LaunchConfig.initBuySdk(this)
        AdControlManager.initAppsFlyer(this)

        AbConfigHolder.loadConfig()

        AdControlManager.initContext(this)
        AdSdkManager.init(this)
        AdControlManager.initSdk(this) {
            val afId = AppsFlyerLib.getInstance().getAppsFlyerUID(this)
            // A null or empty AppsFlyer UID ends the callback early, leaving the AppsFlyer id and
            // country unset.
            if (afId == null || afId.isEmpty()) return@initSdk
            AdControlManager.appsFlyerUid = afId
            // The country code is set only after the AppsFlyer id.
            AdControlManager.country = NetworkUtils.getCountry(this)
        }


        // ProcessLifecycleOwner reports the lifecycle of the whole app process rather than of one
        // activity, so the scheduler is told when the app as a whole enters or leaves the
        // foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(HotSplashAdScheduler())

        // 初始化其余sdk
        LogUtils.logForClass(this, "初始化其余sdk...")
        AdControlManager.setAdStatHandle(AdStatListener())
    }

    // 广告统计回调，按统计类型上报展示与点击
    private class AdStatListener : StatUploader {
        override fun uploadStat(
            statType: Int,
            opCode: String,
            entrance: String?,
            location: String?,
            tab: String?,
            statObj: String?,
            assignObj: String?,
            mark: String?,
            adId: String?,
        ) {
            val log = "ad stat--> statType: $statType, opCode: $opCode, entrance: $entrance, location: $location, tab: $tab, statObj: $statObj, assignObj: $assignObj, mark: $mark, adId: $adId"
            LogBuffer.addDebugLog(log)

            // Only two stat types reach Analytics: 104 is sent as a show and 105 as a click. Any
            // other value, say 106, is kept only in the debug log buffer. A null adId is passed on
            // as an empty string.
            when (statType) {
                104 -> {
                    Analytics.trackAdShow(opCode, entrance, location, tab, statObj, assignObj, mark, adId ?: "")
                }
                105 -> {
                    Analytics.trackAdClick(opCode, entrance, location, tab, statObj, assignObj, mark, adId ?: "")
                }
            }
        }
    }

    /**
     * 初始化数据存储和网络配置
     */
    private fun initStorageAndNetwork() {
        // 初始化MMKV存储
        MmkvUtils.init(this)

        // 初始化HTTP客户端
        HttpClient.setContext(this)
        HttpTaskExecutor.init(this)

        // 注册Mock页面生命周期管理
        MockPageLifecycle.register(this, false)

        // 关闭日志
        LogUtils.setEnabled(false)
    }

    override fun onCreate() {
        super.onCreate()

        // 1. 先初始化轻量级配置
        initStorageAndNetwork()

        // 2. 再初始化第三方SDK
        initSdks()

        // 3. 初始化导航中心
        NavigationCenter.initialize()

        // 4. 注册Activity生命周期回调
        registerActivityLifecycleCallbacks(this)

        // The second argument is "1" for a new user and "2" otherwise. It is sent last, after
        // every other startup step has run.
        Analytics.trackEvent("loox_enter", if (AppState.isNewUser()) "1" else "2")
    }

    // ActivityLifecycleCallbacks 回调方法
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
