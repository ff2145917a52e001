/*
 * Adapts the TradPlus banner SDK to the AdSourceAdapter contract. load reads the context and ad
 * unit id from the config, builds a TPBanner, attaches a BannerLoadListener and starts the load.
 * The listener turns the SDK's callbacks into AdLoadListener calls, so a load reports its result
 * only through that listener.
 */
package ad.source.tradplus

import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig
import android.content.Context
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner

class BannerAdSource: AdSourceAdapter {

    class BannerLoadListener(
        val listener: AdLoadListener,
        val banner: TPBanner,
        val adSrcCfg: AdSourceConfig
    ) : BannerAdListener() {
        override fun onAdLoaded(tpAdInfo: TPAdInfo) {
            // Success hands over a two-element list: the banner object first, then its TPAdInfo.
            listener.onLoaded(listOf(banner, tpAdInfo))
        }

        override fun onAdLoadFailed(error: TPAdError) {
            listener.onFailed(error.errorCode, error.errorMsg)
        }
    }

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.builder().context
        val adUnitId: String = adSrcCfg.adUnitId() ?: ""
        /**
         * A null or empty ad unit id stops here with a failure, and no banner is created.
         */
        if(adUnitId == "") {
            listener.onFailed(-1, "Ad unit id is empty")
            return
        }

        val banner = TPBanner(appContext)

        banner.setAdListener(BannerLoadListener(listener, banner, adSrcCfg))
        // Unlike the other sources here, the ad unit id goes to loadAd rather than to the
        // constructor.
        banner.loadAd(adUnitId)

    }

}
