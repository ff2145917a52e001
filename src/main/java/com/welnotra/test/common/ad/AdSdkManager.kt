/*
 * Implements AdEventCallback for AdControlManager. It turns ad lifecycle callbacks into Analytics
 * events and AdShowHelper statistics uploads, and on show and click it updates AdLoadGate and
 * AdEventTracker. init must run with the Application before ads are used. It registers this
 * callback and ActivityTracker, sets a WebView data-directory suffix for non-main processes, and
 * then starts AppLovin and AdShowHelper. Most callbacks return early unless info is an
 * AdModuleInfo. Request and load-failure events instead build their ids from the descriptor
 * through getVirtualId.
 */
package com.welnotra.test.common.ad

import adinit.AdInitConfig
import app.ads.ActivityTracker
import app.ads.AdDescriptor
import adsdk.AdModuleInfo
import adshow.AdShowHelper
import analytics.Analytics
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.annotation.RequiresApi
import config.AppConfig
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.zalvilix.ad.AdControlManager
import com.zalvilix.ad.AdEventCallback
import com.zalvilix.ad.AdLogger
import com.zalvilix.foundation.base.utils.LogBuffer
import com.zalvilix.foundation.base.utils.LogUtils
import com.welnotra.test.common.AppState
import com.welnotra.test.common.getApplication
import com.zalvilix.foundation.base.utils.DeviceUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil

object AdSdkManager : AdEventCallback{

    var initialized = AtomicBoolean(false)

    /**
     * Only logs; nothing waits on AppLovin completing initialization.
     */
    private fun onApplovinInitialized(configuration: AppLovinSdkConfiguration) {
        LogUtils.logWithTag("AdSdkManager", "applovin init.")
    }

    /**
     * Always reports that no ad is showing.
     */
    override fun isAdShowing(): Boolean {
        return false
    }



    /**
     * Sends loox_ads_close with module id, ad id, source and type from the module bean.
     */
    override fun onAdClosed(
        desc: AdDescriptor,
        info: Any?,
        closed: Boolean
    ) {

        if (info !is AdModuleInfo) {
            return
        }
        val id = info.moduleDataItemBean.virtualModuleId.toString()
        val adId = info.moduleDataItemBean.adId
        val adType = info.moduleDataItemBean.onlineAdvType.toString()
        Analytics.trackEvent("loox_ads_close", moduleId = id, adId = adId, eventId = info.moduleDataItemBean.advDataSource.toString(), adType = adType)
    }


    /**
     * Sends loox_ads_video_finish when a reward is earned, with the same fields as the close
     * event.
     */
    override fun onRewardEarned(
        desc: AdDescriptor,
        info: Any?
    ) {
        if (info !is AdModuleInfo) {
            return
        }
        val id = info.moduleDataItemBean.virtualModuleId.toString()
        val adId = info.moduleDataItemBean.adId
        val adType = info.moduleDataItemBean.onlineAdvType.toString()
        Analytics.trackEvent("loox_ads_video_finish", moduleId = id, adId = adId, eventId = info.moduleDataItemBean.advDataSource.toString(), adType = adType)
    }
    override fun onAdLoaded(
        desc: AdDescriptor,
        info: Any?,
        isCache: Boolean,
        duration: Long
    ) {
        if (info !is AdModuleInfo) {
            return
        }
        // Integer division drops the fraction, so a 2 500 ms load is reported as "2".
        val durationSeconds = duration / 1000
        val id = info.moduleDataItemBean.virtualModuleId.toString()
        val adId = info.moduleDataItemBean.adId
        val durationStr = durationSeconds.toString()
        val adType = info.moduleDataItemBean.onlineAdvType.toString()
        Analytics.trackEvent("loox_ads_request_re", moduleId = id, result = "suc", showLoadTime = durationStr, adId = adId, eventId = info.moduleDataItemBean.advDataSource.toString(), adType = adType)
    }




    /**
     * A config virtualId of zero is treated as unset, and the descriptor's own virtualId is used.
     */
    override fun getVirtualId(desc: AdDescriptor): Int {
        val config = AdLoadGate.findConfig(desc)
        if (config == null || config.virtualId == 0) {
            return desc.virtualId
        }
        AdLogger.log(desc, "虚拟id替换为ab配置:${config.virtualId}")
        return config.virtualId
    }


    override fun onAdLoadFailed(
        desc: AdDescriptor,
        error: Int,
        duration: Long
    ) {
        // Failure time is rounded up and keeps a decimal: 2 500 ms gives 2.5, then ceil gives 3.0,
        // then the string "3.0". Unlike the success event, it sends no eventId or adType, and adId
        // comes from the descriptor.
        Analytics.trackEvent("loox_ads_request_re", moduleId = getVirtualId(desc).toString(), result = "fail", showLoadTime = ceil((duration / 1000f).toDouble()).toFloat().toString(), adId = desc.onlineId)
    }

    override fun onAdRequest(
        desc: AdDescriptor,
    ) {
        // Each request is reported under the id getVirtualId picks, which may come from AB config.
        Analytics.trackEvent("loox_ads_request", moduleId = getVirtualId(desc).toString(), adId = desc.onlineId)
    }

    /**
     * The daily count, last show time and AF show milestones are updated here on show, so an ad
     * that is never shown does not count toward the limits.
     */
    override fun onAdShown(
        desc: AdDescriptor,
        info: Any?
    ) {

        if (info !is AdModuleInfo) {
            return
        }
        // The statistics upload runs first, then the Analytics event, and only then the gate
        // counters and AF milestones.
        AdShowHelper.uploadShowStatistic(
            getApplication(),
            info.moduleDataItemBean,
            info.sdkAdSourceAdInfoBean.adViewList.toList(),
            ""
        )

        val id = info.moduleDataItemBean.virtualModuleId.toString()
        val adId = info.moduleDataItemBean.adId
        val adType = info.moduleDataItemBean.onlineAdvType.toString()
        Analytics.trackEvent("loox_ads_show", moduleId = id, adId = adId, eventId = info.moduleDataItemBean.advDataSource.toString(), adType = adType)
        AdLoadGate.incrementShowCount(desc)
        AdLoadGate.recordShowTime(desc)
        AdEventTracker.onAdShow(desc)
    }

    /**
     * Click statistics are sent here.
     */
    override fun onAdClicked(
        desc: AdDescriptor,
        info: Any?
    ) {

        if (info !is AdModuleInfo) {
            return
        }
        // Uploads the click statistic with the ad views as a new list, before the Analytics event
        // and the AF click tracking.
        AdShowHelper.uploadClickStatistic(
            getApplication(),
            info.moduleDataItemBean,
            info.sdkAdSourceAdInfoBean.adViewList.toList(),
            ""
        )
        val id = info.moduleDataItemBean.virtualModuleId.toString()
        val adId = info.moduleDataItemBean.adId
        val adType = info.moduleDataItemBean.onlineAdvType.toString()
        Analytics.trackEvent(
            event = "loox_ads_click",
            moduleId = id,
            adId = adId,
            eventId = info.moduleDataItemBean.advDataSource.toString(),
            adType = adType
        )
        AdEventTracker.onAdClick(desc)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getProcessName(context: Context): String {
        val activityManager = context.getSystemService(ActivityManager::class.java)
        val runningAppProcesses = activityManager?.runningAppProcesses ?: return ""

        for (processInfo in runningAppProcesses) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName
            }
        }
        return ""
    }

    
    fun init(context: Application) {
        AdControlManager.setCallback(this)
        context.registerActivityLifecycleCallbacks(ActivityTracker)
        val start = System.currentTimeMillis()
        // setDataDirectorySuffix needs API 28. Android does not allow one WebView data directory
        // to be shared by several processes, so any process whose name differs from the package
        // gets its own suffix.
        if (Build.VERSION.SDK_INT >= 28) {
            val processName = getProcessName(context)
            val pkName = context.packageName
            LogUtils.logWithTag("AdSdkManager", "processName: $processName, packageName: $pkName")
            if (pkName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        // The timed span covers only the process check and WebView setup.
        val end = System.currentTimeMillis()
        LogUtils.logWithTag("AdSdkManager", "call admob init cost:" + (end - start))
        initApplovin(context)
        initAdStats(context)

    }

    /**
     * AdShowHelper logging follows LogUtils, and test mode is forced off. The init config carries
     * the channel and the app install time.
     */
    fun initAdStats(context: Context){
        val mcc = DeviceUtils.getMcc(context)
        AdShowHelper.setLogEnabled(LogUtils.isEnabled())
        val adConfig = AdInitConfig(
            AppConfig.channel,
            AppState.getInstallTime(),
            false
        )
        AdShowHelper.setTestMode(false)
        AdShowHelper.init(
            context, context.packageName,
            mcc, "UNABLE-TO-RETRIEVE", AppConfig.versionCode.toString(), adConfig
        )
    }

    
    /**
     * Uses MAX mediation and marks the user as age-restricted before initialize. Verbose logging
     * and the creative debugger follow LogUtils. The LogBuffer line is written right after
     * initialize is called, not when it completes.
     */
    fun initApplovin(application: Application) {
        val key =
            "YOUR_APPLOVIN_SDK_KEY"
        val initConfig = AppLovinSdkInitializationConfiguration
            .builder(key, application)
            .setMediationProvider("max")
            .build()
        AppLovinPrivacySettings.setIsAgeRestrictedUser(true, application)
        val settings = AppLovinSdk.getInstance(application).settings
        settings.setVerboseLogging(LogUtils.isEnabled())
        AppLovinSdk.getInstance(application).settings.setCreativeDebuggerEnabled(LogUtils.isEnabled())
        AppLovinSdk.getInstance(application).initialize(initConfig) {
            onApplovinInitialized(it)
        }
        LogBuffer.addDebugLog("applovin sdk init!")
    }
}
