/*
 * Never loads anything: every call at once reports failure code 21 with a fixed message, on the
 * caller's thread.
 */
package app.ads.huawei

import adsource.AdLoadListener
import adsource.AdSourceAdapter
import adsource.AdSourceConfig

class SplashAdLoader : AdSourceAdapter {
    override fun load(adSrcCfg: AdSourceConfig, listener: AdLoadListener) {
        val errorMsg = "HMSSplashLoader广告需要HmsAdConfig的splashView参数，并客户端添加到view才能请求！"
        listener.onFailed(21, errorMsg)
    }
}
