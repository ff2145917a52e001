/*
 * Adapts the TradPlus rewarded-ad SDK to AdSourceAdapter. load checks the ad unit id, creates a
 * TPReward for it, registers a RewardLoadListener and starts loading. Outcomes come back only
 * through that listener, which passes them on to the caller's AdLoadListener.
 */
package ad.source.tradplus

import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig
import android.content.Context
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward

class RewardAdSource: AdSourceAdapter {

    class RewardLoadListener(
        val listener: AdLoadListener,
        val rewardAd: TPReward,
        val adSrcCfg: AdSourceConfig
    ) : RewardAdListener {
        override fun onAdLoaded(tpAdInfo: TPAdInfo) {
            // The caller gets the TPReward first and its TPAdInfo second, in one list.
            listener.onLoaded(listOf(rewardAd, tpAdInfo))
        }

        override fun onAdFailed(error: TPAdError) {
            // Failures arrive through onAdFailed and keep the SDK's code and message.
            listener.onFailed(error.errorCode, error.errorMsg)
        }
    }

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.builder().context
        val adUnitId: String = adSrcCfg.adUnitId() ?: ""
        // A null or empty ad unit id stops here with a failure, and no TPReward is created.
        if(adUnitId == "") {
            listener.onFailed(-1, "Ad unit id is empty")
            return
        }

        val rewardAd = TPReward(appContext, adUnitId, false)
        rewardAd.setAdListener(RewardLoadListener(listener, rewardAd, adSrcCfg))
        rewardAd.loadAd()
    }
}
