// Stand-in for Chartboost Helium's HeliumInterstitialAd: loads a placeholder ad and tells its listener.
package com.chartboost.heliumsdk.ad

class HeliumInterstitialAd(val placementName: String, private val listener: HeliumInterstitialAdListener) {
    fun load() {
        HeliumPlaceholder.load(placementName,
            { listener.onHeliumInterstitialLoadSuccess(this) },
            { listener.onHeliumInterstitialLoadError(this, it) })
    }
}
