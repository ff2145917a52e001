/*
 * Requests a rewarded ad. Load results arrive only through the RewardAdLoadListener passed to
 * loadAd, which either hands the RewardAd to the listener or reports the SDK error code.
 */
package app.ads.huawei

import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdListener
import com.huawei.hms.ads.reward.RewardAdLoadListener
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

class RewardAdLoader : AdSourceAdapter {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.builder().context
        val adId = adSrcCfg.adUnitId() ?: ""

        // The RewardAdListener set next has empty impression and show-failure handlers, so those
        // events are dropped here.
        val rewardAd = RewardAd(context, adId)

        // Set a listener for ad events.
        rewardAd.setRewardAdListener(object : RewardAdListener {
            // 激励广告内广告曝光时触发
            override fun onAdImpression() {
            }

            //激励广告内广告加载失败时触发
            override fun onAdFailedToShow(errorCode: Int) {
            }
        })

        val adParam: AdParam = AdParam.Builder().build()
        rewardAd.loadAd(adParam, object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                // Forwards the RewardAd object itself as the single loaded item.
                listener.onLoaded(listOf(rewardAd))
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                listener.onFailed(errorCode, "HmsRewardLoader load failed")
            }
        })
    }
}
