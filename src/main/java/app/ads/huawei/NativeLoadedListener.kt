package app.ads.huawei

import com.huawei.hms.ads.nativead.NativeAd

/**
 * Keeps the native ad of the load NativeAdSourceLoader made it for; its ad listener reads it.
 */
class NativeLoadedListener :
    NativeAd.NativeAdLoadedListener {
        var nativeAd: NativeAd? = null

        override fun onNativeAdLoaded(nativeAd: NativeAd) {
            this.nativeAd = nativeAd
        }
    }
