// Stand-in for Chartboost Helium's HeliumRewardedAdListener.
package com.chartboost.heliumsdk.ad

interface HeliumRewardedAdListener {
    fun onHeliumRewardedLoadSuccess(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedLoadError(heliumRewardedAd: HeliumRewardedAd, error: HeliumAdError)
    fun onHeliumRewardedShowSuccess(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedShowError(heliumRewardedAd: HeliumRewardedAd, heliumAdError: HeliumAdError)
    fun onHeliumRewardedExpand(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedCollapse(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedClick(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedVideoStart(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedVideoComplete(heliumRewardedAd: HeliumRewardedAd)
    fun onHeliumRewardedReward(heliumRewardedAd: HeliumRewardedAd)
}
