// Stand-in for HMS ads' InterstitialAd: loads a placeholder ad and tells its listener.
package com.huawei.hms.ads

import android.content.Context

class InterstitialAd(private val context: Context) {
    var adId: String? = null
    var adListener: AdListener? = null

    fun loadAd(adParam: AdParam) {
        HmsPlaceholder.load(adId, { adListener?.onAdLoaded() }, { adListener?.onAdFailed(it) })
    }
}
