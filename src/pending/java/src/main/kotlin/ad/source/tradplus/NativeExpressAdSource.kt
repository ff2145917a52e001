package ad.source.tradplus

import ad.source.AdLoadListener
import ad.source.AdSourceAdapter
import ad.source.AdSourceConfig
import android.content.Context
import com.cs.bd.commerce.util.LogUtils
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class NativeExpressAdSource: AdSourceAdapter {

    /**
     * Holds the per-load result list, the loaded counter and the count cap, plus the caller's
     * listener and config.
     */
    class NativeExpressLoadListener(
        val nativeAds: ArrayList<TPCustomNativeAd>,
        val nativeAd: TPNative,
        val loadedCount: Ref.IntRef,
        val maxAdCount: Int,
        val listener: AdLoadListener,
        val adSrcCfg: AdSourceConfig
    ) : NativeAdListener()

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.appInfo.context
        /**
         * The cap is fixed at 1 for every load; it is logged and handed to the listener.
         */
        val maxAdCount = 1
        LogUtils.log("TPNativeExpressLoader maxAdCount: $maxAdCount")

        val appKey: String = adSrcCfg.adUnitId ?: ""
        if(appKey == "") return

        /**
         * The list and counter are new on each call, so separate loads never share results or
         * counts.
         */
        val nativeAds = ArrayList<TPCustomNativeAd>()
        val loadedCount = Ref.IntRef()
        val nativeAd = TPNative(appContext, appKey, false)
        nativeAd.setAdListener(NativeExpressLoadListener(nativeAds, nativeAd, loadedCount, maxAdCount, listener, adSrcCfg))
        nativeAd.loadAd()

    }

}
