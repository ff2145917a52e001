// Stand-in for TradPlus's TPNative: loads a placeholder native ad and tells its listener.
package com.tradplus.ads.open.nativead

import android.content.Context
import com.tradplus.ads.base.TPPlaceholder
import com.tradplus.ads.mgr.nativead.TPCustomNativeAd

class TPNative(private val context: Context, private val adUnitId: String, private val autoLoad: Boolean) {
    private var listener: NativeAdListener? = null

    fun setAdListener(listener: NativeAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        TPPlaceholder.load(adUnitId,
            { listener?.onAdLoaded(it, TPCustomNativeAd(TPPlaceholder.view(context))) },
            { listener?.onAdLoadFailed(it) })
    }
}
