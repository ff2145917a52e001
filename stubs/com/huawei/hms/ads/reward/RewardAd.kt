// Stand-in for HMS ads' RewardAd: loads a placeholder rewarded ad and tells the load listener.
package com.huawei.hms.ads.reward

import android.content.Context
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HmsPlaceholder

class RewardAd(private val context: Context, private val adId: String) {
    private var rewardAdListener: RewardAdListener? = null

    fun setRewardAdListener(listener: RewardAdListener) {
        rewardAdListener = listener
    }

    fun loadAd(adParam: AdParam, loadListener: RewardAdLoadListener) {
        HmsPlaceholder.load(adId, { loadListener.onRewardedLoaded() }, { loadListener.onRewardAdFailedToLoad(it) })
    }
}
