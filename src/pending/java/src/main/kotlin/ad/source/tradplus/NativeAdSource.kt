package ad.source.tradplus

import ad.source.AdLoadListener
import ad.source.AdSourceAdapter
import ad.source.AdSourceConfig
import android.content.Context
import com.tradplus.ads.open.nativead.NativeAdListener
import com.tradplus.ads.open.nativead.TPNative

class NativeAdSource: AdSourceAdapter {

    /**
     * Ties the caller's listener to this native ad and its config so the load callbacks can reach
     * all three.
     */
    class NativeLoadListener(
        val listener: AdLoadListener,
        val nativeAd: TPNative,
        val adSrcCfg: AdSourceConfig
    ) : NativeAdListener()

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.appInfo.context
        val appKey: String = adSrcCfg.adUnitId ?: ""
        /**
         * A null or empty ad unit id stops here, and no TPNative is created.
         */
        if(appKey == "") return

        val nativeAd = TPNative(appContext, appKey, false)
        nativeAd.setAdListener(NativeLoadListener(listener, nativeAd, adSrcCfg))
        nativeAd.loadAd()

    }
}
