/*
 * Loads TradPlus native ads through a TPNative and hands them to the caller as a batch. load fixes
 * the batch size, checks the ad unit id, then shares an empty list with a
 * NativeExpressLoadListener. That listener appends each loaded ad and counts the ads until the cap
 * is met. A load error is passed on at once, whatever has been collected.
 */
package ad.source.tradplus

import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig
import android.content.Context
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.cs.bd.commerce.util.LogUtils
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import java.util.ArrayList

class NativeExpressAdSource: AdSourceAdapter {

    class NativeExpressLoadListener(
        val nativeAds: ArrayList<TPCustomNativeAd>,
        val nativeAd: TPNative,
        val maxAdCount: Int,
        val listener: AdLoadListener,
        val adSrcCfg: AdSourceConfig
    ) : NativeAdListener() {
        /**
         * Counts loaded ads. It stays equal to nativeAds.size because both grow together in
         * onAdLoaded.
         */
        var loadedCount = 0

        /**
         * Collects the loaded ads and hands them over once the cap is reached.
         */
        override fun onAdLoaded(tpAdInfo: TPAdInfo, ad: TPCustomNativeAd) {
            nativeAds.add(ad)
            loadedCount++
            if (loadedCount >= maxAdCount) listener.onLoaded(nativeAds.toList())
        }

        override fun onAdLoadFailed(error: TPAdError) {
            listener.onFailed(error.errorCode, error.errorMsg)
        }
    }

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.builder().context
        val maxAdCount = 1
        LogUtils.log("TPNativeExpressLoader maxAdCount: $maxAdCount")

        val adUnitId: String = adSrcCfg.adUnitId() ?: ""
        if(adUnitId == "") {
            listener.onFailed(-1, "Ad unit id is empty")
            return
        }

        val nativeAds = ArrayList<TPCustomNativeAd>()
        val nativeAd = TPNative(appContext, adUnitId, false)
        nativeAd.setAdListener(NativeExpressLoadListener(nativeAds, nativeAd, maxAdCount, listener, adSrcCfg))
        nativeAd.loadAd()

    }

}
