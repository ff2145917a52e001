package ad.source.tradplus

import ad.source.AdLoadListener
import ad.source.AdSourceAdapter
import ad.source.AdSourceConfig
import android.content.Context
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward

class RewardAdSource: AdSourceAdapter {

    /**
     * Ties the caller's listener to this reward ad and its config so the load callbacks can reach
     * all three.
     */
    class RewardLoadListener(
        val listener: AdLoadListener,
        val rewardAd: TPReward,
        val adSrcCfg: AdSourceConfig
    ) : RewardAdListener

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.appInfo.context
        val appKey: String = adSrcCfg.adUnitId ?: ""
        // A null or empty ad unit id stops here, and no TPReward is created.
        if(appKey == "") return

        val rewardAd = TPReward(appContext, appKey, false)
        rewardAd.setAdListener(RewardLoadListener(listener, rewardAd, adSrcCfg))
        rewardAd.loadAd()
    }
}
