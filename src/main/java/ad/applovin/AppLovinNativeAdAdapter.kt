package ad.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

/**
 * Handles requests for native ads from the AppLovin ad SDK.
 *
 * This class implements the [AdSourceAdapter] interface and is responsible for loading native ads
 * from the AppLovin ad SDK. It takes an [AdSourceConfig] object and an [AdLoadListener] as input and
 * uses the AppLovin ad SDK to load the native ad. The AppLovin ad SDK handles the actual loading of the
 * ad and notifies the [AdLoadListener] upon success or failure.
 *
 */
class AppLovinNativeAdAdapter : AdSourceAdapter {

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {

        val context = adSrcCfg.builder().context
        if (context !is Activity) {
            listener.onFailed(-1, "Context must be activity")
            return
        }

        val adUnitId = adSrcCfg.adUnitId()?:""
        val nativeAdLoader = MaxNativeAdLoader(adUnitId, context)
        nativeAdLoader.setNativeAdListener(NativeAdListener(adUnitId, listener, nativeAdLoader, adSrcCfg))
        nativeAdLoader.setRevenueListener { ad -> reportNativeRevenue(adSrcCfg, ad) }
        listener.onRequest(adSrcCfg.sourceInfo())
        nativeAdLoader.loadAd()
    }

    private class NativeAdListener( private val adUnitId:String ,
                                     private val listener: AdLoadListener,
                                     private val loader:MaxNativeAdLoader,
                                     private val adSrcCfg: AdSourceConfig) : MaxNativeAdListener() {
        private var nativeAdView: MaxNativeAdView? = null

        override fun onNativeAdLoaded(element: MaxNativeAdView?, ad: MaxAd?) {
            // When the view is null nothing happens: there is no cache change and no listener
            // call.
            element?.let {
                // The previous ad for this unit is destroyed before being replaced, so only the
                // newest ad for the unit is kept in the cache.
                adCache.get(adUnitId)?.let { oldAd ->
                    loader.destroy(oldAd)
                }
                ad?.let {
                    adCache[adUnitId] = it
                }

                // Keep the view for click reporting.
                nativeAdView = it

                // Hand the view and the ad to the listener.
                listener.onLoaded(listOf(element,  ad))
            }
        }

        override fun onNativeAdLoadFailed( p1: String? , error: MaxError?) {
            // A missing error maps to code -1 with the message "unknown error.".
            val message = error?.message ?: "unknown error."
            listener.onFailed(error?.code ?: -1, message)
        }

        override fun onNativeAdClicked(ad: MaxAd) {
            // nativeAdView is still null if a click arrives before any load delivered a view.
            adSrcCfg.builder().adEventListener.onClicked(nativeAdView)
        }
    }

    companion object {
        /**
         * Keyed by ad unit id and shared by all adapter instances, it holds at most one MaxAd per
         * unit. It is a plain HashMap with no locking.
         */
        private val adCache= HashMap<String,MaxAd>()

        /**
         * Returns the live map, not a copy, so changes made through it affect the adapter.
         */
        fun getAdCache(): HashMap<String,MaxAd> {
            return adCache
        }

        // report revenue for native ads
        private fun reportNativeRevenue(adSrcCfg: AdSourceConfig, ad: MaxAd) {
            adSrcCfg.builder().adEventListener.onRevenue(ad)
        }
    }
}
