// Stand-in for TradPlus's NativeAdListener.
package com.tradplus.ads.open.nativead

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd

abstract class NativeAdListener {
    open fun onAdLoaded(tpAdInfo: TPAdInfo, nativeAd: TPCustomNativeAd) {}
    open fun onAdLoadFailed(error: TPAdError) {}
}
