package app.ads.huawei

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.InterstitialAd
import ads.AdLoadListener
import ads.AdSourceAdapter
import ads.AdSourceConfig

class InterstitialAdLoader : AdSourceAdapter {
    /**
     * Unlike the banner loader, this runs on the caller's thread and accepts any context.
     */
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.getAdParams().context
        // A missing ad id becomes an empty string instead of stopping the load.
        val adId = adSrcCfg.getAdId() ?: ""

        val interstitialAd = InterstitialAd(context)
        interstitialAd.adId = adId
        // Set a listener for ad events.
        interstitialAd.adListener = object : AdListener() {}

        val adParam = AdParam.Builder().build()
        interstitialAd.loadAd(adParam)
    }
}
