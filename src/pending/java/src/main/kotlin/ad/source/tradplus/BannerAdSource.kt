package ad.source.tradplus

import ad.source.AdLoadListener
import ad.source.AdSourceAdapter
import ad.source.AdSourceConfig
import android.content.Context
import com.tradplus.ads.open.banner.BannerAdListener
import com.tradplus.ads.open.banner.TPBanner

class BannerAdSource: AdSourceAdapter {

    /**
     * Ties the caller's listener to this banner and its config so the load callbacks can reach all
     * three.
     */
    class BannerLoadListener(
        val listener: AdLoadListener,
        val banner: TPBanner,
        val adSrcCfg: AdSourceConfig
    ) : BannerAdListener()

    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val appContext: Context = adSrcCfg.appInfo.context
        val appKey: String = adSrcCfg.adUnitId ?: ""
        /**
         * A null or empty ad unit id stops here, and no banner is created.
         */
        if(appKey == "") return

        val banner = TPBanner(appContext)

        banner.setAdListener(BannerLoadListener(listener, banner, adSrcCfg))
        banner.loadAd(appKey)

    }

}
