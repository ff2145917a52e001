// Stand-in for TradPlus's TPInterstitial: loads a placeholder ad and tells its listener.
package com.tradplus.ads.open.interstitial

import android.content.Context
import com.tradplus.ads.base.TPPlaceholder

class TPInterstitial(private val context: Context, private val adUnitId: String, private val autoLoad: Boolean) {
    private var listener: InterstitialAdListener? = null

    fun setAdListener(listener: InterstitialAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        TPPlaceholder.load(adUnitId, { listener?.onAdLoaded(it) }, { listener?.onAdFailed(it) })
    }
}
