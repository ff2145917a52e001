package app.ads.huawei

import ads.AdLoadListener
import ads.AdSourceAdapter
import ads.AdSourceConfig

class SplashAdLoader : AdSourceAdapter {
    /**
     * Never requests an ad: every call reports code 21 to the listener at once.
     */
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val context = adSrcCfg.getAdParams().context
        val adId = adSrcCfg.getAdId() ?: ""
        val adParams = adSrcCfg.getAdParams()

        val errorMsg = "HMSSplashLoader广告需要HmsAdConfig的splashView参数，并客户端添加到view才能请求！"
        listener.onError(21, errorMsg)
    }
}
