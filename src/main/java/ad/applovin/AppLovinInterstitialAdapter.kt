package ad.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

/**
 * Handles requests for interstitial ads from the AppLovin ad SDK.
 *
 * This class implements the [AdSourceAdapter] interface and is responsible for loading interstitial ads
 * from the AppLovin ad SDK. It takes an [AdSourceConfig] object and an [AdLoadListener] as input and
 * uses the AppLovin ad SDK to load the interstitial ad. The AppLovin ad SDK handles the actual loading of the
 * ad and notifies the [AdLoadListener] upon success or failure.
 *
 */
class AppLovinInterstitialAdapter : AdSourceAdapter {

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {

        val context = adSrcCfg.builder().context
        // Only an Activity context is accepted. Otherwise the listener gets code -1 and nothing is
        // loaded.
        if (context !is Activity) {
            listener.onFailed(-1, "Context must be activity")
            return
        }
        // A null ad unit id becomes an empty string instead of failing here.
        var adUnitId = adSrcCfg.adUnitId()?:""
        val interstitialAd = MaxInterstitialAd(adUnitId, context)
        // Both listeners are attached before loadAd, so callbacks from this load reach them.
        interstitialAd.setListener(InterstitialAdListener(listener, interstitialAd, adSrcCfg))
        interstitialAd.setRevenueListener { ad -> reportInterstitialRevenue( adSrcCfg, ad) }
        // onRequest is reported before loadAd starts, ahead of any load result.
        listener.onRequest(adSrcCfg.sourceInfo())
        interstitialAd.loadAd()
    }

    companion object {
        // report revenue for interstitial ads
        private fun reportInterstitialRevenue(adSrcCfg: AdSourceConfig, ad: MaxAd) {
            // Revenue is forwarded as the raw MaxAd, while other events pass the interstitial
            // object.
            adSrcCfg.builder().adEventListener.onRevenue(ad)
        }
    }

    class InterstitialAdListener(
        private val listener: AdLoadListener,
        private val interstitialAd: MaxInterstitialAd,
        private val adSrcCfg: AdSourceConfig
    ) : MaxAdListener {

        override fun onAdClicked(ad: MaxAd) {
            adSrcCfg.builder().adEventListener.onClicked(interstitialAd)
        }

        override fun onAdLoaded(ad: MaxAd) {
            // Hands over the interstitial object first, then the MaxAd.
            listener.onLoaded(listOf(interstitialAd,ad))
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onFailed(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            adSrcCfg.builder().adEventListener.onShown(interstitialAd)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        }

        /**
         * Closing is reported with the interstitial object, matching shown and clicked.
         */
        override fun onAdHidden(ad: MaxAd) {
            adSrcCfg.builder().adEventListener.onClosed(interstitialAd)
        }
    }
}
