/*
 * Loads an AppLovin MAX rewarded ad and relays its lifecycle through the shared ad-source
 * contract. loadAd rejects any context that is not an Activity. Otherwise it gets the rewarded ad
 * for the unit id and attaches the event listener and the revenue callback before it reports load
 * start and requests the load, so load results have somewhere to go. RewardedListener turns load
 * results into AdLoadListener calls. It forwards display, click, hide, reward and video events to
 * the request's event listener. Revenue goes through the companion's reportRevenue.
 */
package ad.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import f2.AdLoadListener
import f2.AdSourceAdapter
import f2.AdSourceConfig

/**
 * AppLovin激励广告适配器
 */
class AppLovinRewardedAdapter : AdSourceAdapter {

    /**
     * A non-Activity context fails at once with code -1 and creates nothing. Otherwise the outcome
     * arrives later through RewardedListener, not as a return value.
     */
    override fun loadAd(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val ctx = adSrcCfg.adRequest().context
        if (ctx !is Activity) {
            listener.onLoadFailed(-1, "Context must be activity")
            return
        }
        MaxRewardedAd.getInstance(adSrcCfg.adUnitId() ?: "", ctx).let { rewardedAd ->
            rewardedAd.setListener(RewardedListener(listener, rewardedAd, adSrcCfg))
            rewardedAd.setRevenueListener { ad -> reportRevenue(adSrcCfg, ad) }
            // onLoadStart is reported only after both callbacks are attached and just before
            // loadAd starts the request.
            listener.onLoadStart(adSrcCfg.sourceInfo())
            rewardedAd.loadAd()
        }
    }

    companion object {
        /**
         * Revenue events pass the MaxAd itself, unlike RewardedListener's event callbacks, which
         * pass the MaxRewardedAd.
         */
        private fun reportRevenue(adSrcCfg: AdSourceConfig, ad: MaxAd) {
            adSrcCfg.adRequest().eventListener.onRevenuePaid(ad)
        }
    }

    private class RewardedListener(
        private val listener: AdLoadListener,
        private val rewardedAd: MaxRewardedAd,
        private val adSrcCfg: AdSourceConfig
    ) : MaxRewardedAdListener {

        /**
         * onLoaded gets a two-item list: the MaxRewardedAd first, then the loaded MaxAd. Consumers
         * that read the list by position depend on this order.
         */
        override fun onAdLoaded(ad: MaxAd) {
            listener.onLoaded(listOf(rewardedAd, ad))
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onLoadFailed(error.code, error.message)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}

        override fun onAdClicked(ad: MaxAd) {
            adSrcCfg.adRequest().eventListener.onAdClicked(rewardedAd)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            adSrcCfg.adRequest().eventListener.onAdDisplayed(rewardedAd)
        }

        override fun onAdHidden(ad: MaxAd) {
            adSrcCfg.adRequest().eventListener.onAdHidden(rewardedAd)
        }

        /**
         * Both ad and reward may be null; neither is read, and only the rewardedAd is forwarded.
         */
        override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
            adSrcCfg.adRequest().eventListener.onUserRewarded(rewardedAd)
        }

        override fun onRewardedVideoStarted(ad: MaxAd?) {
            adSrcCfg.adRequest().eventListener.onVideoStarted(rewardedAd)
        }

        override fun onRewardedVideoCompleted(ad: MaxAd?) {
            adSrcCfg.adRequest().eventListener.onVideoCompleted(rewardedAd)
        }
    }
}
