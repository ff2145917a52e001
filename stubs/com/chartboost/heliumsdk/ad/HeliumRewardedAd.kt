// Stand-in for Chartboost Helium's HeliumRewardedAd: loads a placeholder ad and tells its listener.
package com.chartboost.heliumsdk.ad

class HeliumRewardedAd(val placementName: String, private val listener: HeliumRewardedAdListener) {
    fun load() {
        HeliumPlaceholder.load(placementName,
            { listener.onHeliumRewardedLoadSuccess(this) },
            { listener.onHeliumRewardedLoadError(this, it) })
    }
}
