// Stand-in for Chartboost Helium's HeliumInterstitialAdListener.
package com.chartboost.heliumsdk.ad

interface HeliumInterstitialAdListener {
    fun onHeliumInterstitialLoadSuccess(heliumInterstitialAd: HeliumInterstitialAd)
    fun onHeliumInterstitialLoadError(heliumInterstitialAd: HeliumInterstitialAd, error: HeliumAdError)
    fun onHeliumInterstitialImpression(heliumInterstitialAd: HeliumInterstitialAd)
    fun onHeliumInterstitialClick(heliumInterstitialAd: HeliumInterstitialAd)
    fun onHeliumInterstitialClose(heliumInterstitialAd: HeliumInterstitialAd)
}
