// Stand-in for HMS ads' RewardAdLoadListener: the load result of a rewarded ad.
package com.huawei.hms.ads.reward

abstract class RewardAdLoadListener {
    open fun onRewardedLoaded() {}
    open fun onRewardAdFailedToLoad(errorCode: Int) {}
}
