// Stand-in for TradPlus's InterstitialAdListener.
package com.tradplus.ads.open.interstitial

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

interface InterstitialAdListener {
    fun onAdLoaded(tpAdInfo: TPAdInfo)
    fun onAdFailed(error: TPAdError)
}
