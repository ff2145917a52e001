/*
 * Loads and shows full-screen ads through AdControlManager while keeping one set of caller
 * callbacks at a time. loadAd stores its callbacks and show flag in shared fields. The onAdLoaded,
 * onError and onClose lambdas read those fields when the ad layer calls back, not the values
 * captured at call time. showCacheAd renders an already cached ad and reuses the same
 * finishCallback field. Because all calls share this state, a later call replaces what an earlier
 * pending call stored.
 */
package com.welnotra.test.common.ad

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.ads.AdDescriptor
import app.ads.AdRequest
import com.zalvilix.ad.AdControlManager
import com.zalvilix.foundation.base.utils.LogUtils

object InterAdManager {
    /**
     * 首次广告加载回调
     */
    private var loadedCallback: (() -> Unit)? = null

    /**
     *  广告完成/关闭 回调
     */
    private var finishCallback: (() -> Unit)? = null
    /**
     * Read only inside onAdLoaded, so a loadAd call made before the load answers decides whether
     * the earlier ad is shown.
     */
    private var showWhenLoaded = false

    /**
     *  加载[adDescriptor]类型广告
     * @param showWhenLoaded 广告加载完成是否立即展示广告
     * @param loadedCallback 首次加载完成回调
     * @param finishCallback 广告结束回调，不允许加载、加载失败或广告流程结束时被调用
     */
    fun loadAd(
        activity: ComponentActivity,
        adDescriptor: AdDescriptor,
        showWhenLoaded: Boolean = false,
        loadedCallback: (() -> Unit)? = null,
        finishCallback: (() -> Unit)? = null
    ) {
        // When the gate refuses, the caller is finished at once and the fields keep the values of
        // any previous call.
        if (!AdLoadGate.shouldLoadAd(adDescriptor)) {
            finishCallback?.invoke()
            return
        }

        // These are set before the request because the lambdas below read the fields rather than
        // the parameters.
        this.finishCallback = finishCallback
        this.loadedCallback = loadedCallback
        this.showWhenLoaded = showWhenLoaded

        // onError and onClose each clear finishCallback after invoking it. Whichever fires first
        // ends the flow, and the other then finds null.
        AdControlManager.loadAd(
            activity, AdRequest(
                descriptor = adDescriptor,
                onAdLoaded = { ad ->
                    this.loadedCallback?.invoke()
                    if (this.showWhenLoaded && activity.lifecycle.currentState == Lifecycle.State.RESUMED) {
                        // Rendering happens only if the activity is still resumed when the load
                        // completes. Otherwise nothing is rendered here, and the flow ends.
                        ad.adRenderer.renderAd(activity, activity.window.decorView as FrameLayout)
                    } else if (this.showWhenLoaded) {
                        // With showWhenLoaded false neither branch runs: the ad is only loaded,
                        // and finishCallback stays stored until onError, onClose or a later call
                        // replaces it.
                        this.finishCallback?.invoke()
                        this.finishCallback = null
                    }
                },
                onError = {
                    this.finishCallback?.invoke()
                    this.finishCallback = null
                },
                onClose = {
                    this.finishCallback?.invoke()
                    this.finishCallback = null
                },
                lifecycleOwner = activity
            )
        )
    }

    /**
     *  播放缓存广告
     */
    fun showCacheAd(
        currentActivity: ComponentActivity,
        adDescriptor: AdDescriptor,
        onFinish: (() -> Unit)?,
    ) {
        // A null result means no ad for this descriptor is cached yet; onFinish then runs at once
        // and no state is touched.
        val ad = AdControlManager.fetchCachedAd(adDescriptor)
        if (ad == null) {
            LogUtils.logForClass(this, "${adDescriptor.printName}尚未加载完毕")
            onFinish?.invoke()
            return
        }

        // This overwrites any callback left by loadAd, so a pending load's onError or onClose
        // would then invoke this onFinish instead.
        this.finishCallback = onFinish
        ad.adRenderer.renderAd(
            aty = currentActivity,
            baseLayoutContainer = currentActivity.window.decorView as FrameLayout,
            finishedCallback = {
                this.finishCallback?.invoke()
                this.finishCallback = null
            }
        )
    }

}
