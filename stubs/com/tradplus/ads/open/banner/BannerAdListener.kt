// Stand-in for TradPlus's BannerAdListener.
package com.tradplus.ads.open.banner

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

abstract class BannerAdListener {
    open fun onAdLoaded(tpAdInfo: TPAdInfo) {}
    open fun onAdLoadFailed(error: TPAdError) {}
}
