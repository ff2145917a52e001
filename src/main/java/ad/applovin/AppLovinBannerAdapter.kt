package ad.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

/**
 * Handles requests for banner ads from the AppLovin ad SDK.
 *
 * This class implements the [AdSourceAdapter] interface. It takes an [AdSourceConfig] object and an
 * [AdLoadListener] as input, creates the AppLovin banner view and attaches a listener that forwards
 * the AppLovin ad SDK events.
 *
 */
class AppLovinBannerAdapter : AdSourceAdapter {

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {

        val context = adSrcCfg.builder().context
        // Only an Activity context is accepted. Otherwise the listener gets code -1 and no view is
        // created.
        if (context !is Activity) {
            listener.onFailed(-1, "Context must be activity")
            return
        }
        // A null ad unit id becomes an empty string instead of failing here.
        var adUnitId = adSrcCfg.adUnitId()?:""
        val adView = MaxAdView(adUnitId, context)

        // The listener holds this view, so every callback reports the same MaxAdView instance.
        adView.setListener(BannerAdListener(listener, adView, adSrcCfg))
        listener.onRequest(adSrcCfg.sourceInfo())
        adView.loadAd()
    }

    class BannerAdListener(
        private val listener: AdLoadListener,
        private val adView: MaxAdView,
        private val adSrcCfg: AdSourceConfig
    ) : MaxAdViewAdListener {
        override fun onAdExpanded(ad: MaxAd) {
        }

        override fun onAdCollapsed(ad: MaxAd) {
            // do nothing
        }

        override fun onAdLoaded(ad: MaxAd) {
            // The loaded list holds the view first and the MaxAd second.
            listener.onLoaded(listOf(adView, ad))
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onFailed(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // Shown, closed and clicked events pass the view to adEventListener, not the MaxAd.
            adSrcCfg.builder().adEventListener.onShown(adView)
        }

        override fun onAdHidden(ad: MaxAd) {
            adSrcCfg.builder().adEventListener.onClosed(adView)
        }

        override fun onAdClicked(ad: MaxAd) {
            adSrcCfg.builder().adEventListener.onClicked(adView)
        }
    }
}
