// Stand-in for HMS ads' RewardAdListener: the display events of a rewarded ad.
package com.huawei.hms.ads.reward

interface RewardAdListener {
    fun onAdImpression()
    fun onAdFailedToShow(errorCode: Int)
}
