/*
 * Loads a Chartboost Helium interstitial and relays its callbacks. loadAd rejects non-Activity
 * contexts. Otherwise it creates the ad with a listener that holds this adapter, stores the ad in
 * interstitialAd and starts the load. On success the listener passes the adapter together with the
 * ad to onLoaded, so the caller can reach the stored instance. Click, close and impression
 * callbacks go to the request's event listener.
 */
package adapter.helium

import android.app.Activity
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener
import f2.AdLoadListener
import f2.AdSourceAdapter
import f2.AdSourceConfig

class HeliumInterstitialAdapter : AdSourceAdapter {
    @JvmField
    var interstitialAd: HeliumInterstitialAd? = null

    override fun loadAd(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val ctx = adSrcCfg.adRequest().context
        if (ctx !is Activity) {
            listener.onLoadFailed(-1, "Context must be activity")
            return
        }

        // Assigned before load(), so the field is already set when the listener hands the adapter
        // to onLoaded.
        interstitialAd = HeliumInterstitialAd(
            adSrcCfg.adUnitId() ?: "",
            HeliumInterstitialListener(listener, this, adSrcCfg)
        )
        interstitialAd!!.load()
    }

    private class HeliumInterstitialListener(private val listener: AdLoadListener, private val adapter: HeliumInterstitialAdapter, private val adSrcCfg: AdSourceConfig) : HeliumInterstitialAdListener {
        override fun onHeliumInterstitialLoadError(heliumInterstitialAd: HeliumInterstitialAd, error: HeliumAdError) {
            listener.onLoadFailed(error.errorCode, error.errorMessage)
        }

        override fun onHeliumInterstitialLoadSuccess(heliumInterstitialAd: HeliumInterstitialAd) {
            // The list holds the adapter first, then the loaded Helium ad.
            listener.onLoaded(listOf(adapter, heliumInterstitialAd))
        }

        override fun onHeliumInterstitialClick(heliumInterstitialAd: HeliumInterstitialAd) {
            adSrcCfg.adRequest().eventListener.onAdClicked(heliumInterstitialAd)
        }

        override fun onHeliumInterstitialClose(heliumInterstitialAd: HeliumInterstitialAd) {
            adSrcCfg.adRequest().eventListener.onAdHidden(heliumInterstitialAd)
        }

        /**
         * An impression maps to onAdDisplayed, and a close maps to onAdHidden.
         */
        override fun onHeliumInterstitialImpression(heliumInterstitialAd: HeliumInterstitialAd) {
            adSrcCfg.adRequest().eventListener.onAdDisplayed(heliumInterstitialAd)
        }
    }
}
