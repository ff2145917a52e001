// Stand-in for HMS ads' NativeAd: one loaded native ad, drawn as a placeholder view ("Ad").
package com.huawei.hms.ads.nativead

import android.view.View

class NativeAd(val adView: View) {
    interface NativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
