/*
 * Adapts a banner ad request to the ads SDK. load moves the work to the main thread, where
 * showBanner checks that the config's context is a live Activity and builds a smart-size
 * BannerView. When loading succeeds, the listener receives that view; when it fails, the listener
 * receives the SDK error code.
 */
package app.ads.huawei

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.banner.BannerView
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

class BannerAdLoader : AdSourceAdapter {
    val mainHandler = Handler(Looper.getMainLooper())
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        // Posting defers the whole build, so load returns before any view exists and the listener
        // is always called later, on the main thread.
        mainHandler.post {
            showBanner(adSrcCfg, listener)
        }
    }

    private fun showBanner(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.builder().context
        var adId = adSrcCfg.adUnitId() ?: ""

        // 需要存活的 Activity 才能创建 BannerView
        if (context !is Activity || context.isDestroyed || context.isFinishing) {
            val errorMsg = "HmsBannerLoader bannerView == null时，context需要activity而且存活"
            // Failure code 21 is reported without creating a view or making any ad request.
            listener.onFailed(21, errorMsg)
            return
        }
        val bannerView = BannerView(context)
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_SMART)
        bannerView.setAdId(adId)

        bannerView.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                listener.onLoaded(listOf(bannerView))
            }

            override fun onAdFailed(errorCode: Int) {
                listener.onFailed(errorCode, "HmsBannerLoader load failed")
            }
        })
        bannerView.loadAd(AdParam.Builder().build())
    }
}
