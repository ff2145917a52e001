/*
 * Schedules hot-start splash ads using two callback sources. Application activity callbacks record
 * the last resumed activity and count resumes. Lifecycle events from the observed owner drive
 * loading and showing. On ON_STOP it clears any deferred show, starts loading an ad, and resets
 * the resume count. On each ON_RESUME after the first it tries to show, unless LaunchFlagsHolder
 * asks to skip once. When no ad is cached at show time it sets pendingShow, and the load callback
 * then shows the ad if it finishes within 15 seconds of that attempt.
 */
package com.welnotra.test.common.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ads.AdDescriptor
import app.ads.AdInstance
import app.ads.AdRequest
import analytics.Analytics
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogUtils
import com.welnotra.test.common.getApplication
import com.welnotra.test.common.AppState
import com.welnotra.test.common.LaunchFlagsHolder
import com.welnotra.test.ui.splash.SplashActivity
import app.teldevex.LaunchConfig
import params.CommonParams
import java.lang.ref.WeakReference

/**
 * 热启动开屏广告调度
1. 切后台时加载广告
2. 回到前台时展示广告，广告尚未加载完毕则置为pendingShow
3. pendingShow 时广告在15秒内加载成功则立即展示
 */
class HotSplashAdScheduler : LifecycleEventObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Last resumed activity. It is both the target for rendering and the check that blocks loading
     * while a splash page is in front.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Resumes since the last ON_STOP. It is used to hold back a late ad for users who are not from
     * paid acquisition.
     */
    private var resumeCount = 0
    private var pendingShow = false
    /**
     * Uptime of the last showHotSplash call, including attempts that were deferred or aborted.
     */
    private var lastShowTime = 0L
    /**
     * The first ON_RESUME after construction never shows an ad.
     */
    private var firstResume = true

    init {
        getApplication().registerActivityLifecycleCallbacks(this)
    }

    private fun isSplashActivity(activity: Activity): Boolean {
        return activity is SplashActivity
    }

    fun loadHotSplashAd() {
        if (AppState.isExiting()) {
            LogUtils.logForClass(this,"退出APP不加载热开屏广告")
            return
        }
        activityRef?.get()?.let { activity ->
            if (isSplashActivity(activity)) {
                LogUtils.logMessage("${activity.javaClass.name}页面不加载热开屏广告")
                return
            }
        }

        val hotSplashDescriptor = Ads.HOT_SPLASH
        if (AdLoadGate.shouldLoadAd(hotSplashDescriptor)) {
            val application = getApplication()
            AdControlManager.loadAd(application,AdRequest(hotSplashDescriptor, onAdLoaded = {
                val isInFifteenSeconds = SystemClock.uptimeMillis() - lastShowTime < 15_000
                if (pendingShow && isInFifteenSeconds) {
                    // A deferred show is made once: a later load does not show again.
                    pendingShow = false
                    showHotSplash()
                }
            }))
        } else {
            // Config off: a failure event is logged with the descriptor's motivate code, and
            // nothing is loaded.
            Analytics.logEvent(
                "t000_ads_motivate_fail", "2", AdMotivateState.getMotivateCode(hotSplashDescriptor).toString(), commonParams = CommonParams.getCommonParams())
            LogUtils.logForClass(this, "热开屏配置关闭")
        }
    }

    private fun showHotSplash() {
        LogUtils.logForClass(this,"invoke show hot splash ad")

        Analytics.logEvent("loox_launch")
        // Stamped before the null check, so even an aborted attempt restarts the 15-second window.
        lastShowTime = SystemClock.uptimeMillis()
        val activity = activityRef?.get()
        if (activity == null) {
            LogUtils.logForClass(this,"Activity is NULL!")
            return
        }
        val activityClassName = activity.javaClass.name
        // Google Play services, Play billing, AppLovin and splash pages never get a hot splash on
        // top.
        val shouldNotShow = activityClassName.contains("com.google.android.gms")
            || activityClassName.contains("com.google.android.finsky.billing")
            || activityClassName.contains("com.applovin")
            || isSplashActivity(activity)
        if (shouldNotShow) {
            LogUtils.logMessage("广告页面跳过展示")
        } else {
            Analytics.logEvent("loox_ad_scene_reach", "HotLaunch")
            val descriptor: AdDescriptor = Ads.HOT_SPLASH
            if (!AdControlManager.hasValidCache(descriptor)) {
                LogUtils.logForClass(this,"热启动开屏尚未加载完毕")
                pendingShow = true
            } else if (!LaunchConfig.isUserBuy() && resumeCount > 1) {
                LogUtils.logForClass(this,"非买量用户离开当前页面热启动广告才请求成功，先缓存")
            } else {
                val adInstance: AdInstance? = AdControlManager.fetchCachedAd(descriptor)
                // Takes the cached ad and renders it with no container.
                adInstance?.adRenderer?.renderAd(activity, null)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtils.logWithTag("hot -> onActivityResumed", "activity is $activity")
        activityRef = WeakReference<Activity>(activity)
        resumeCount++
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        LogUtils.logForClass(this,"state:$event")
        if (event == Lifecycle.Event.ON_STOP) {
            // A show deferred in the last foreground session is not made in the background.
            pendingShow = false
            loadHotSplashAd()
            // Reset after loading, so the next foreground session counts its resumes from zero.
            resumeCount = 0
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (firstResume) {
                firstResume = false
                return
            }
            with(LaunchFlagsHolder) {
                // The skip flag is used up by one resume, and the next resume shows normally.
                if (skipNextHotSplash) {
                    skipNextHotSplash = false
                } else {
                    showHotSplash()
                }
            }
        }
    }
}
