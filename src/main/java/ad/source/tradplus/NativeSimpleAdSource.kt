/*
 * Loads a single TradPlus native ad. load rejects a missing ad unit id, builds a TPNative for it,
 * attaches a NativeLoadListener and starts the load. The listener passes one success or one
 * failure to the caller's AdLoadListener, in the same shape as the plain native source.
 */
package ad.source.tradplus

import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig
import android.content.Context
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative

class NativeSimpleAdSource: AdSourceAdapter {

    class NativeLoadListener(
        val listener: AdLoadListener,
        val nativeAd: TPNative,
        val adSrcCfg: AdSourceConfig
    ) : NativeAdListener() {
        override fun onAdLoaded(tpAdInfo: TPAdInfo, ad: TPCustomNativeAd) {
            // Success yields the TPNative and then the TPCustomNativeAd. Unlike the express
            // source, the loader itself is included and no count is kept.
            listener.onLoaded(listOf(nativeAd, ad))
        }

        override fun onAdLoadFailed(error: TPAdError) {
            // The error code and message are passed on as the SDK gives them.
            listener.onFailed(error.errorCode, error.errorMsg)
        }
    }

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.builder().context
        val adUnitId: String = adSrcCfg.adUnitId() ?: ""
        /**
         * A null or empty ad unit id stops here with a failure, and no TPNative is created.
         */
        if(adUnitId == "") {
            listener.onFailed(-1, "Ad unit id is empty")
            return
        }

        val nativeAd = TPNative(appContext, adUnitId, false)
        nativeAd.setAdListener(NativeLoadListener(listener, nativeAd, adSrcCfg))
        nativeAd.loadAd()

    }

}
