/*
 * Shows one loaded ad and passes its lifecycle events to three listeners. renderAd runs the gate
 * checks, stores the caller's callbacks, then calls the subclass's renderSdkAd. Subclasses call
 * the notify methods from SDK callbacks. Each notify method runs the per-call callback first, then
 * the builder hook, then the bridge. A second renderAd on the same instance replaces the earlier
 * callbacks.
 */
package ad.render

import android.app.Activity
import android.widget.FrameLayout
import com.zalvilix.ad.AdLogger
import com.zalvilix.ad.base.AdInnerBuilder
import adsdk.AdModuleInfo

/**
 * 广告包装基类
 */
abstract class AdPresenter(val adObject: Any, val builder: AdInnerBuilder) {

    var onShown: (() -> Unit)? = null

    var onClicked: (() -> Unit)? = null

    var onFinished: (() -> Unit)? = null

    var onRewarded: (() -> Unit)? = null

    fun getPrimaryAdObject(): Any? {
        // Only the first source's ad is returned; a non-AdModuleInfo object, null entries or
        // sources, or an empty list give null.
        val info = adObject as? AdModuleInfo ?: return null
        val list = info.getEntryList()?.getSources() ?: return null
        if (list.isNotEmpty()) {
            return list[0].getAd()
        }
        return null
    }

    /**
     * baseLayoutContainer 广告容器
     */
    fun renderAd(
        aty: Activity,
        baseLayoutContainer: FrameLayout?,
        showedCallback: (() -> Unit)? = null,
        clickedCallback: (() -> Unit)? = null,
        finishedCallback: (() -> Unit)? = null,
        rewardedCallback: (() -> Unit)? = null
    ) {

        // An ad already on screen ends the call through finishedCallback before any callback is
        // stored, so the running ad's callbacks stay in place.
        if (builder.bridge.isAdShowing()) {
            finishedCallback?.invoke()
            return
        }

        // 广告缓存过期
        if (builder.isCacheEnabled && !builder.bridge.shouldShowAd(builder.descriptor, adObject)) {
            AdLogger.log(builder.descriptor, "广告缓存失效, 跳过渲染")
            finishedCallback?.invoke()
            return
        }

        // Stored before renderSdkAd because the banner and native paths call notifyShown inside
        // that call.
        onFinished = finishedCallback
        onShown = showedCallback
        onClicked = clickedCallback
        onRewarded = rewardedCallback

        if (renderSdkAd(aty, baseLayoutContainer)) {
            AdLogger.log(builder.descriptor, "调用SDK渲染...")
            // onRenderStart is reported only when renderSdkAd returns true. A false result only
            // runs finishedCallback.
            if (builder.isCacheEnabled) {
                builder.bridge.onRenderStart(builder.descriptor, adObject)
            }
        } else {
            finishedCallback?.invoke()
        }
    }

    // 子类重写该方法
    abstract fun renderSdkAd(
        aty: Activity, baseLayoutContainer: FrameLayout?
    ): Boolean

    fun notifyClicked() {
        onClicked?.invoke()
        builder.onClick?.invoke()
        builder.bridge.onAdClicked(builder.descriptor, adObject)
    }

    /**
     * closed is false for a failed display; onFinished still runs either way.
     */
    fun notifyClosed(closed: Boolean = true) {
        onFinished?.invoke()
        builder.onClose?.invoke()
        builder.bridge.onAdClosed(builder.descriptor, adObject, closed)
    }

    fun notifyShown() {
        onShown?.invoke()
        builder.onShow?.invoke()
        builder.bridge.onAdShown(builder.descriptor, adObject)
    }

    fun notifyRewarded() {
        onRewarded?.invoke()
        builder.onReward?.invoke(true)
        builder.bridge.onRewardEarned(builder.descriptor, adObject)
    }

}
