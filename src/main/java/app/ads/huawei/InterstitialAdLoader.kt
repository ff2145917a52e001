/*
 * Requests an interstitial ad for the config's context and ad unit id on the caller's thread. On
 * success the listener receives the InterstitialAd object; on failure it receives the SDK error
 * code and a fixed message.
 */
package app.ads.huawei

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

class InterstitialAdLoader : AdSourceAdapter {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.builder().context
        val adId = adSrcCfg.adUnitId() ?: ""

        val interstitialAd = InterstitialAd(context)
        interstitialAd.adId = adId
        // Set a listener for ad events.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                listener.onLoaded(listOf(interstitialAd))
            }

            override fun onAdFailed(errorCode: Int) {
                listener.onFailed(errorCode, "HmsInterstitialLoader load failed")
            }
        }

        val adParam = AdParam.Builder().build()
        // Unlike the banner loader, nothing here checks the context or switches threads first.
        interstitialAd.loadAd(adParam)
    }
}
