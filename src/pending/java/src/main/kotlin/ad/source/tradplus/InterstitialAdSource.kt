package ad.source.tradplus

import ad.source.AdLoadListener
import ad.source.AdSourceAdapter
import ad.source.AdSourceConfig
import android.content.Context
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

class InterstitialAdSource: AdSourceAdapter {

    /**
     * Ties the caller's listener to this interstitial and its config so the load callbacks can
     * reach all three.
     */
    class InterstitialLoadListener(
        val listener: AdLoadListener,
        val interstitialAd: TPInterstitial,
        val adSrcCfg: AdSourceConfig
    ) : InterstitialAdListener


    /**
     * Each call builds its own TPInterstitial, so separate loads never share an ad object.
     */
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {

        val appContext: Context = adSrcCfg.appInfo.context
        val appKey: String = adSrcCfg.adUnitId ?: ""
        // A null or empty ad unit id stops here, and nothing is created.
        if(appKey == "") return

        //创建TPInterstitial
        val interstitialAd = TPInterstitial(appContext, appKey, false)

        //监听广告事件
        interstitialAd.setAdListener(InterstitialLoadListener(listener, interstitialAd, adSrcCfg))

        //调用loadAd()
        interstitialAd.loadAd()

    }
}
