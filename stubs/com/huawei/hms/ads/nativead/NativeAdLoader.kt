// Stand-in for HMS ads' NativeAdLoader: loads a placeholder native ad, hands it to the loaded
// listener, then tells the ad listener.
package com.huawei.hms.ads.nativead

import android.content.Context
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HmsPlaceholder

class NativeAdLoader private constructor(private val builder: Builder) {

    fun loadAd(adParam: AdParam) {
        HmsPlaceholder.load(builder.adId, {
            builder.loadedListener?.onNativeAdLoaded(NativeAd(HmsPlaceholder.view(builder.context)))
            builder.adListener?.onAdLoaded()
        }, { builder.adListener?.onAdFailed(it) })
    }

    class Builder(internal val context: Context, internal val adId: String) {
        internal var loadedListener: NativeAd.NativeAdLoadedListener? = null
        internal var adListener: AdListener? = null
        /**
         * Options are stored but never read in this stub, unlike HMS, which applies them to the
         * native ads it loads.
         */
        private var options: NativeAdConfiguration? = null

        fun setNativeAdOptions(options: NativeAdConfiguration) = apply { this.options = options }
        fun setNativeAdLoadedListener(listener: NativeAd.NativeAdLoadedListener) = apply { loadedListener = listener }
        fun setAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = NativeAdLoader(this)
    }
}
