/*
 * Loads a Chartboost Helium rewarded ad and relays its callbacks. loadAd rejects non-Activity
 * contexts with code -1. Otherwise it builds the ad with a listener that keeps a reference to this
 * adapter, stores the ad in rewardedAd and starts the load. Load success passes the adapter and
 * the ad to onLoaded. Load errors go to onLoadFailed with the SDK's code and message. Show,
 * collapse, click, video start, video completion and reward events go to the request's event
 * listener as display, hide, click, video and reward events.
 */
package adapter.helium

import android.app.Activity
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumRewardedAd
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener
import f2.AdLoadListener
import f2.AdSourceAdapter
import f2.AdSourceConfig

class HeliumRewardedAdapter : AdSourceAdapter {
    @JvmField
    var rewardedAd: HeliumRewardedAd? = null

    override fun loadAd(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val ctx = adSrcCfg.adRequest().context
        if (ctx !is Activity) {
            listener.onLoadFailed(-1, "Context must be activity")
            return
        }

        // Set before load(), so the adapter handed to onLoaded already holds this instance.
        rewardedAd = HeliumRewardedAd(
            adSrcCfg.adUnitId() ?: "",
            HeliumRewardedListener(listener, this, adSrcCfg)
        )
        rewardedAd!!.load()
    }

    private class HeliumRewardedListener(private val listener: AdLoadListener, private val adapter: HeliumRewardedAdapter, private val adSrcCfg: AdSourceConfig) : HeliumRewardedAdListener {
        override fun onHeliumRewardedLoadError(heliumRewardedAd: HeliumRewardedAd, error: HeliumAdError) {
            listener.onLoadFailed(error.errorCode, error.errorMessage)
        }

        override fun onHeliumRewardedLoadSuccess(heliumRewardedAd: HeliumRewardedAd) {
            // The list holds the adapter first, then the loaded Helium rewarded ad.
            listener.onLoaded(listOf(adapter, heliumRewardedAd))
        }

        override fun onHeliumRewardedShowError(heliumRewardedAd: HeliumRewardedAd, heliumAdError: HeliumAdError) {}

        override fun onHeliumRewardedShowSuccess(heliumRewardedAd: HeliumRewardedAd) {
            adSrcCfg.adRequest().eventListener.onAdDisplayed(heliumRewardedAd)
        }

        /**
         * Collapse is reported as onAdHidden; show success is reported as onAdDisplayed.
         */
        override fun onHeliumRewardedCollapse(heliumRewardedAd: HeliumRewardedAd) {
            adSrcCfg.adRequest().eventListener.onAdHidden(heliumRewardedAd)
        }

        override fun onHeliumRewardedExpand(heliumRewardedAd: HeliumRewardedAd) {}

        override fun onHeliumRewardedClick(heliumRewardedAd: HeliumRewardedAd) {
            adSrcCfg.adRequest().eventListener.onAdClicked(heliumRewardedAd)
        }

        override fun onHeliumRewardedVideoStart(heliumRewardedAd: HeliumRewardedAd) {
            adSrcCfg.adRequest().eventListener.onVideoStarted(heliumRewardedAd)
        }

        override fun onHeliumRewardedVideoComplete(heliumRewardedAd: HeliumRewardedAd) {
            adSrcCfg.adRequest().eventListener.onVideoCompleted(heliumRewardedAd)
        }

        /**
         * The reward is forwarded as onUserRewarded with the Helium ad object.
         */
        override fun onHeliumRewardedReward(heliumRewardedAd: HeliumRewardedAd) {
            adSrcCfg.adRequest().eventListener.onUserRewarded(heliumRewardedAd)
        }
    }
}
