/*
 * Adapts the TradPlus interstitial SDK to AdSourceAdapter. load checks the ad unit id, creates a
 * TPInterstitial bound to that id, registers an InterstitialLoadListener and starts loading.
 * Results come back only through the listener's callbacks, which pass them on to the caller's
 * AdLoadListener.
 */
package ad.source.tradplus

import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig
import android.content.Context
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

class InterstitialAdSource: AdSourceAdapter {

    class InterstitialLoadListener(
        val listener: AdLoadListener,
        val interstitialAd: TPInterstitial,
        val adSrcCfg: AdSourceConfig
    ) : InterstitialAdListener {
        override fun onAdLoaded(tpAdInfo: TPAdInfo) {
            // The caller receives the interstitial object first and its TPAdInfo second, in one
            // list.
            listener.onLoaded(listOf(interstitialAd, tpAdInfo))
        }

        override fun onAdFailed(error: TPAdError) {
            // Failure arrives through the SDK's onAdFailed callback, and its error code and
            // message are passed on unchanged.
            listener.onFailed(error.errorCode, error.errorMsg)
        }
    }


    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {

        val appContext: Context = adSrcCfg.builder().context
        val adUnitId: String = adSrcCfg.adUnitId() ?: ""
        // A null or empty ad unit id stops here with a failure, and nothing is created.
        if(adUnitId == "") {
            listener.onFailed(-1, "Ad unit id is empty")
            return
        }

        //创建TPInterstitial
        val interstitialAd = TPInterstitial(appContext, adUnitId, false)

        //监听广告事件
        interstitialAd.setAdListener(InterstitialLoadListener(listener, interstitialAd, adSrcCfg))

        //调用loadAd()
        interstitialAd.loadAd()

    }
}
