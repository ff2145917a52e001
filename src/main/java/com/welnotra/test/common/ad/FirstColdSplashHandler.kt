/*
 * Runs the first cold-start splash ad: init requests the ad, watches the AB config, starts a
 * 30-second timer and registers for activity lifecycle callbacks. When the ad loads while the
 * splash page is alive, the page is told to move on and is expected to call displayAd, which
 * renders the ad over the splash window and reports the outcome through the given callback. If the
 * splash page is gone, the ad is rendered instead on a later resumed activity that is not the home
 * page or an ad SDK page. loadSuccess, loadedAd and the shared timedOut flag gate every show, and
 * loadedAd is cleared when a show path takes it.
 */
package com.welnotra.test.common.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.ads.AdInstance
import app.ads.AdRequest
import adsdk.AdModuleInfo
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogUtils
import com.welnotra.test.common.ab.AbConfigHolder
import com.welnotra.test.common.ab.AbConfigResponse
import com.welnotra.test.ui.home.HomeActivity
import com.welnotra.test.ui.splash.SplashActivity
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import com.zalvilix.foundation.base.utils.NetworkUtils

/**
 * 处理首次冷启动开屏广告
 * 1. 如果Splash页面在加载完广告后，还在Splash界面，则立即显示。否则等待
 * 2. 如果Splash中途出现意外情况（跳转第三方页面等），则挂载 Activity生命周期监听，在有新 Activity 页面时，展示广告。
 */
class FirstColdSplashHandler : AdSplashCallback, Application.ActivityLifecycleCallbacks {

    /**
     * Process-wide state shared by all instances; timedOut is set when no ad has loaded within
     * timeoutMillis of init, and from then on the checks below block a late show.
     */
    companion object TimeoutState {

        private var timedOut = false

        fun isTimedOut(): Boolean {
            return timedOut
        }

    }

    private val startTimeMillis = System.currentTimeMillis()
    /**
     * 30 seconds. The same wait also sets the process-wide timedOut flag, which blocks any later
     * show.
     */
    private val timeoutMillis = 30 * 1000L
    /**
     * False until the config observer has run once. Later deliveries may move the splash page on.
     */
    private var firstCallback = false
    private var loadSuccess = false
    private var splashActivityRef: WeakReference<SplashActivity>? = null
    private var currentActivityRef: WeakReference<Activity>? = null

    private var loadedAd: AdInstance? = null
    private var whenAdCompleteRef: SoftReference<(Boolean) -> Unit>? = null

    override fun init(activity: SplashActivity) {
        LogUtils.logWithTag("SPLASH_AD", "first init")
        splashActivityRef = WeakReference<SplashActivity>(activity)
        // The first delivery only sets firstCallback. Each later one moves the splash page on if
        // the ad has already loaded or the config turns the ad off.
        AbConfigHolder.getLiveData().observe(activity, Observer { config: AbConfigResponse? ->
            LogUtils.logWithTag("SPLASH_AD", "AB请求成功，是否首次回调："+!firstCallback)
            if (firstCallback){
                // 如果广告已加载成功 或者 广告配置为关闭，则跳转下一页面
                if (loadSuccess || !shouldLoadAd()) {
                    splashActivityRef?.get()?.launchNextPage(4)
                }
            }else{
                LogUtils.logWithTag("SPLASH_AD", "AB请求成功，shouldLoadAd() "+shouldLoadAd())
                firstCallback = true
            }

        })
        // Runs after the observer is attached, so the refreshed config reaches it.
        AbConfigHolder.refresh(false)
        requestSplashAd(activity,this)
        // An ad that never answers ends the wait after timeoutMillis: the splash page moves on.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!loadSuccess) {
                timedOut = true
                splashActivityRef?.get()?.launchNextPage(3)
            }
        }, timeoutMillis)
        // Stays registered until onActivityResumed removes it. That happens once an ad is rendered
        // there or a show is refused for good.
        activity.application.registerActivityLifecycleCallbacks(this)

    }

    override fun displayAd(whenAdComplete: (Boolean) -> Unit) {
        LogUtils.logWithTag("SPLASH_AD", "展示广告，displayAd() 开关： ${shouldLoadAd() }")

        // Missing activity or missing ad both answer false at once. The completion callback is
        // never left waiting.
        val activity = splashActivityRef?.get()
        val loadedSplash = loadedAd
        if (activity == null || loadedSplash == null) {
            whenAdComplete(false)
            return
        }
        if (shouldLoadAd() && !TimeoutState.timedOut) {
            // Cleared before rendering, so a later onActivityResumed finds no ad and renders
            // nothing twice.
            loadedAd = null
            // Held softly and invoked with true only when the renderer reports it has finished.
            whenAdCompleteRef = SoftReference(whenAdComplete)
            val moduleInfo = loadedSplash.adObject as? AdModuleInfo
            val adSources = moduleInfo?.getEntryList()?.getSources()
            if (!adSources.isNullOrEmpty()) {
                val topSourceKey: String = adSources[0].getPlacementId()
            }

            val adRender = loadedSplash.adRenderer
            // The ad is drawn into the splash window's root view, so it covers the whole page.
            val adContainerLayout: FrameLayout = activity.window.decorView as FrameLayout
            adRender.renderAd(activity, adContainerLayout, finishedCallback = {
                whenAdCompleteRef?.get()?.invoke(true)
            })
        } else {
            // The config is off or the 30-second timer already fired. The caller goes on without
            // an ad, and the ad is dropped.
            whenAdComplete(false)
            loadedAd = null
        }
    }

    private fun onAdLoaded(adInstance: AdInstance) {
        // Set before anything else, so the timeout callback and onActivityResumed both see the
        // load as done.
        loadSuccess = true
        LogUtils.logWithTag("SPLASH_AD", "首次冷启动广告加载成功")
        val splashActivity = splashActivityRef?.get()
        if (splashActivity != null && !splashActivity.isDestroyed) {
            // The ad is not shown here. The splash page only moves on, and it is expected to call
            // displayAd itself.
            splashActivityRef?.get()?.launchNextPage(1)
        } else {
            // The splash page is destroyed. The last resumed activity is sent through the resume
            // logic so the ad can show on it right away.
            currentActivityRef?.get()?.let { activity ->
                LogUtils.logWithTag("SPLASH_AD", "首次冷启动广告尝试展示在当前页面")
                onActivityResumed(activity)
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    /**
     * Records every resumed activity. Until the ad loads nothing else happens, and the handler
     * keeps listening.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference<Activity>(activity)
        if (activity.isFinishing || !loadSuccess) {
            LogUtils.logWithTag("SPLASH_AD", "跳过展示, loadSuccess:$loadSuccess")
        } else if (shouldLoadAd() && !TimeoutState.timedOut && activity !is HomeActivity) {
            if (activity.javaClass.name.contains("com.google.android.gms")) {
                LogUtils.logWithTag("SPLASH_AD", "广告页面跳过展示")
            } else if(activity.javaClass.name.contains("com.applovin")) {
                LogUtils.logWithTag("SPLASH_AD", "广告页面跳过展示")
            } else {
                LogUtils.logWithTag("SPLASH_AD", "广告渲染调用成功")
                loadedAd?.adRenderer?.renderAd(activity, activity.window.decorView as FrameLayout)
                loadedAd = null
                activity.application.unregisterActivityLifecycleCallbacks(this@FirstColdSplashHandler)
            }
        } else {
            LogUtils.logWithTag("SPLASH_AD", "跳过展示, loadSuccess:$loadSuccess，广告开关："+shouldLoadAd())
            activity.application.unregisterActivityLifecycleCallbacks(this@FirstColdSplashHandler)
            loadedAd = null
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }


    /**
     * A missing config counts as enabled. Only a config that exists and is disabled turns the ad
     * off.
     */
    fun shouldLoadAd(): Boolean {
        val descriptor = Ads.COLD_FIRST_SPLASH
        return AdLoadGate.findConfig(descriptor).let {
            it == null || it.isEnabled()
        }
    }

    private fun requestSplashAd(activity: SplashActivity, splashHandler: FirstColdSplashHandler) {
        LogUtils.logWithTag("SPLASH_AD", "首次冷启动请求广告，是否超时："+ isTimedOut())
        // The instance is stored on the handler before onAdLoaded runs, because both show paths
        // read loadedAd. A failure only logs; the 30-second timer still moves the splash page on.
        AdControlManager.loadAd(activity,AdRequest(Ads.COLD_FIRST_SPLASH,
            onAdLoaded = {
                splashHandler.loadedAd = it
                splashHandler.onAdLoaded(it)
            },
            onError = {
                LogUtils.logWithTag("SPLASH_AD", "广告请求失败，跳转下个页面，是否超时：${isTimedOut()}，网络状态：${NetworkUtils.getNetworkStatus(activity)}"
                )
            }
        ))
    }
}
