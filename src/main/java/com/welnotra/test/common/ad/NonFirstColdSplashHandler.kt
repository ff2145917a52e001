/*
 * Shows the splash ad on a non-first cold start. init starts an eight-second timer and, on the
 * first A/B config emission, requests the ad and registers for activity lifecycle callbacks if the
 * gate allows it. The splash then calls displayAd, which renders a loaded ad, parks the completion
 * callback while a load may still answer, or reports false. The flags adLoaded, loadFailed,
 * timedOut and pendingDisplay are shared by the timer, the load callbacks and displayAd to decide
 * who answers a parked callback. After a successful load, the next resumed non-finishing activity
 * outside two ad SDK packages renders whatever ad is still held, then the handler unregisters.
 */
package com.welnotra.test.common.ad

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import app.ads.AdDescriptor
import app.ads.AdInstance
import app.ads.AdRequest
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogUtils
import com.welnotra.test.common.ab.AbConfigHolder
import com.welnotra.test.common.ab.AbConfigResponse
import com.welnotra.test.ui.splash.SplashActivity
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import com.zalvilix.foundation.base.utils.NetworkUtils
import adsdk.AdModuleInfo

class NonFirstColdSplashHandler : AdSplashCallback,
    Application.ActivityLifecycleCallbacks {
    private var started = false
    /**
     * This is set only in onAdLoadSuccess and never reset, so the timer, displayAd and
     * onActivityResumed all treat a success as final.
     */
    private var adLoaded = false

    // 记录开始时间
    private val startTime = System.currentTimeMillis()

    // 标识加载成功后是否立即展示广告
    private var pendingDisplay = false

    // 缓存已加载的广告实例
    private var loadedAd: AdInstance? = null

    // 保存启动页Activity的引用
    private var splashActivityRef: WeakReference<SplashActivity>? = null

    /**
     * 广告完成回调
     */
    private var adCompleteCallbackRef: SoftReference<((Boolean) -> Unit)>? = null

    // 最近一次恢复到前台的Activity
    private var resumedActivityRef: WeakReference<Activity>? = null

    // 标记是否超时
    private var timedOut = false

    // 标记广告请求是否已失败
    private var loadFailed = false

    // 开屏广告描述符
    val adDescriptor: AdDescriptor
        get() {
            return Ads.COLD_NFIRST_SPLASH
        }

    // 等待时长：8秒
    private val timeoutMillis = 8000L

    /**
     * Each call posts another timer and adds another observer. The started flag keeps the load to
     * a single request.
     */
    override fun init(activity: SplashActivity) {
        LogUtils.logWithTag("SplashHandler", "non first init")

        // The splash is held weakly, so once it is collected displayAd finds null and reports
        // false.
        splashActivityRef = WeakReference(activity)
        // An ad that has not loaded within timeoutMillis is given up: a splash waiting in
        // displayAd goes on without it.
        Handler(Looper.getMainLooper()).postDelayed({
            // The timer is never cancelled; this check makes it do nothing when the ad loaded
            // first. For example, a load at 3 s leaves the 8 s tick idle, while a load at 10 s
            // finds timedOut already true.
            if (!adLoaded) {
                timedOut = true
                if (pendingDisplay) adCompleteCallbackRef?.get()?.invoke(false)
                pendingDisplay = false
            }
        }, timeoutMillis)

        // 监听AB测试配置
        AbConfigHolder.getLiveData().observe(
            activity,
            Observer<AbConfigResponse> {
                // Only the first emission of the live data starts a load; later config updates are
                // ignored.
                if (!started) {
                    started = true

                    // When refused, nothing is requested or registered. A later displayAd then
                    // finds no ad, and because shouldLoadAd() is still false it reports false at
                    // once.
                    val shouldLoad = AdLoadGate.shouldLoadAd(adDescriptor)
                    LogUtils.logForClass(
                        this@NonFirstColdSplashHandler,
                        "NonFirstColdSplashHandler, on create -> shouldLoadAd=$shouldLoad"
                    )

                    // 如果应该加载广告
                    if (shouldLoad) {
                        // 加载开屏广告
                        doLoadAd(
                            splashActivity = activity,
                            adDescriptor = adDescriptor
                        )
                        // 注册生命周期回调，监听Activity状态变化
                        activity.application.registerActivityLifecycleCallbacks(this)
                    }
                }
            })
    }

    /**
     *  尝试展示已加载的开屏广告
     */
    override fun displayAd(whenAdComplete: (Boolean) -> Unit) {
        // displayAd may be called by the splash or re-entered from onAdLoadSuccess.
        val activity = splashActivityRef?.get()

        if (activity == null) {
            whenAdComplete.invoke(false)
            return
        }

        val ad = loadedAd

        if (ad == null) {
            // While a load may still answer, the splash waits for it until the timeout:
            // onAdLoadSuccess shows it at once. A failed load answers no more.
            if (!timedOut && !adLoaded && !loadFailed && shouldLoadAd()) {
                // The callback is held softly, so if it is cleared before the timer, an error or a
                // success, nothing is invoked.
                adCompleteCallbackRef = SoftReference(whenAdComplete)
                pendingDisplay = true
                return
            }
            // This covers a load that timed out, failed or was refused by the gate.
            whenAdComplete.invoke(false)
            return
        }

        // The gate is checked again at display time. A refused ad, or one that came after the
        // timeout, is dropped, not kept for later.
        if (timedOut || !shouldLoadAd()) {
            whenAdComplete.invoke(false)

            // The ad is dropped here, but adLoaded stays true, so onActivityResumed can still
            // unregister the handler later.
            loadedAd = null
            return
        }

        // 尝试弹出广告
        adCompleteCallbackRef = SoftReference(whenAdComplete)

        // 置空，防止重复弹出
        loadedAd = null

        val info = ad.adObject as? AdModuleInfo
        val list = info?.entryList?.sources
        if (!list.isNullOrEmpty()) {
            val item = list[0]
            val appKey: String = item.placementId
        }

        // 渲染广告
        ad.adRenderer.renderAd(
            aty = activity,
            baseLayoutContainer = activity.window.decorView as FrameLayout,
            finishedCallback = {
                adCompleteCallbackRef?.get()?.invoke(true)
            },
        )
    }

    /**
     * The success path goes to onAdLoadSuccess by reference. The error path sets loadFailed, which
     * stops displayAd from parking, and answers any callback already parked.
     */
    private fun doLoadAd(splashActivity: SplashActivity, adDescriptor: AdDescriptor) {
        LogUtils.logWithTag("SPLASH_AD", "非首次冷启动请求广告，是否超时状态：$timedOut")

        AdControlManager.loadAd(
            splashActivity,
            AdRequest(descriptor = adDescriptor, onAdLoaded = ::onAdLoadSuccess, onError = {
                LogUtils.logWithTag(
                    "SPLASH_AD",
                    "广告请求失败，跳转下个页面，" +
                            "是否超时：$timedOut，" +
                            "网络状态：${NetworkUtils.getNetworkStatus(splashActivity)}"
                )
                // A failed load ends the wait of the splash at once.
                loadFailed = true
                if (pendingDisplay) adCompleteCallbackRef?.get()?.invoke(false)
                pendingDisplay = false
            })
        )
    }

    /**
     * This also runs after a timeout. pendingDisplay is false by then, so the stored ad is left
     * for onActivityResumed.
     */
    private fun onAdLoadSuccess(ad: AdInstance) {
        loadedAd = ad
        adLoaded = true

        LogUtils.logWithTag("SPLASH_AD", "非首次冷启动广告加载成功")

        val splashActivity = splashActivityRef?.get()

        // The splash is told to move on as soon as the ad loads, whether or not a display is
        // pending.
        splashActivity?.launchNextPage(1)

        if (!pendingDisplay) {
            return
        }
        // Cleared before re-entering displayAd. displayAd then stores the logging lambda over the
        // parked callback, so when the ad finishes only that log line runs.
        pendingDisplay = false

        // 需要立即展示时，直接展示广告
        displayAd(whenAdComplete = {
            LogUtils.logWithTag("SPLASH_AD", "触发8s内未请求成功结束启动动画，买量用户关闭广告")
        })
    }

    /**
     * Every check is logged; displayAd and onActivityResumed call this again at display time.
     */
    fun shouldLoadAd(): Boolean =
        AdLoadGate.shouldLoadAd(adDescriptor)
            .also { LogUtils.logForClass(this@NonFirstColdSplashHandler, "NonFirstColdSplashHandler, shouldLoadAd=$it") }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivityRef = WeakReference(activity)

        // 页面正在关闭或广告未加载成功时跳过
        if (activity.isFinishing || !adLoaded) {
            // Until the load succeeds the handler stays registered and returns here for every
            // resumed activity.
            LogUtils.logWithTag("SPLASH_AD", "跳过展示, loadSuccess:$adLoaded，页面：${activity::class.java.name}")
            return
        }

        // 检查页面是否是广告页面
        if (activity::class.java.name.startsWith("com.google.android.gms")) {
            LogUtils.logWithTag("SPLASH_AD", "广告页面跳过展示")
            return
        }

        // Pages of these two ad SDKs are skipped without unregistering, so the next app page still
        // gets the chance.
        if (activity::class.java.name.startsWith("com.applovin")) {
            LogUtils.logWithTag("SPLASH_AD", "广告页面跳过展示")
            return
        }

        // 检查是否应该展示广告
        if (shouldLoadAd()) {
            LogUtils.logWithTag("SPLASH_AD", "广告渲染调用成功")

            // If displayAd already took the ad, loadedAd is null here and nothing renders. No
            // finish callback is passed on this path.
            loadedAd?.adRenderer?.renderAd(
                aty = activity, baseLayoutContainer = activity.window.decorView as FrameLayout
            )
        }

        // The ad is released and the handler unregisters after the first qualifying page, whether
        // or not it rendered.
        loadedAd = null
        // 注销生命周期回调，防止多次调用
        activity.application.unregisterActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
