package app.ads.huawei

import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdListener
import com.huawei.hms.ads.reward.RewardAdLoadListener
import ads.AdLoadListener
import ads.AdSourceAdapter
import ads.AdSourceConfig

class RewardAdLoader : AdSourceAdapter {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.getAdParams().context
        val adId = adSrcCfg.getAdId() ?: ""

        var rewardAd: RewardAd? =null
        // A new RewardAd is made per load; its event listener is attached before loadAd is called.
        rewardAd = RewardAd(context, adId)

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
        // Load results go to this RewardAdLoadListener, separate from the event listener set
        // above.
        rewardAd.loadAd(adParam, object : RewardAdLoadListener() {})
    }
}
