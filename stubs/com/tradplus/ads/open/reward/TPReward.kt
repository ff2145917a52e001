// Stand-in for TradPlus's TPReward: loads a placeholder rewarded ad and tells its listener.
package com.tradplus.ads.open.reward

import android.content.Context
import com.tradplus.ads.base.TPPlaceholder

class TPReward(private val context: Context, private val adUnitId: String, private val autoLoad: Boolean) {
    private var listener: RewardAdListener? = null

    fun setAdListener(listener: RewardAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        TPPlaceholder.load(adUnitId, { listener?.onAdLoaded(it) }, { listener?.onAdFailed(it) })
    }
}
