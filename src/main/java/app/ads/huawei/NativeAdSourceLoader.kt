/*
 * Loads one native ad through two callbacks that share a NativeLoadedListener. The SDK hands the
 * ad itself to that holder, and signals success separately to an AdListener. The AdListener then
 * forwards whatever ad the holder has stored.
 */
package app.ads.huawei

import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.nativead.NativeAd
import com.huawei.hms.ads.nativead.NativeAdConfiguration
import com.huawei.hms.ads.nativead.NativeAdLoader
import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

class NativeAdSourceLoader : AdSourceAdapter {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.builder().context
        val adId = adSrcCfg.adUnitId() ?: ""


        val builder = NativeAdConfiguration.Builder()
        val loaderBuilder = NativeAdLoader.Builder(context, adId)
        // These are default native options, because the configuration builder is built with
        // nothing set on it.
        loaderBuilder.setNativeAdOptions(builder.build())

        // 加载到的原生广告与广告监听器共用此引用
        val loadedListener = NativeLoadedListener()
        val adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The list carries whatever the holder has at this moment, which is null until
                // onNativeAdLoaded has run.
                listener.onLoaded(listOf(loadedListener.nativeAd))
            }

            override fun onAdFailed(errorCode: Int) {
                listener.onFailed(errorCode, "HmsNativeLoader load failed")
            }
        }
        loaderBuilder.setNativeAdLoadedListener(loadedListener).setAdListener(adListener)

        val adParam: AdParam = AdParam.Builder().build()
        loaderBuilder.build().loadAd(adParam)
    }
}
