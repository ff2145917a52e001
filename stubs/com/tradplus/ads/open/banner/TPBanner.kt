// Stand-in for TradPlus's TPBanner: a banner view that loads a placeholder ("Ad") into itself.
package com.tradplus.ads.open.banner

import android.content.Context
import android.widget.FrameLayout
import com.tradplus.ads.base.TPPlaceholder

class TPBanner(context: Context) : FrameLayout(context) {
    private var listener: BannerAdListener? = null

    fun setAdListener(listener: BannerAdListener) {
        this.listener = listener
    }

    fun loadAd(adUnitId: String) {
        TPPlaceholder.load(adUnitId, {
            removeAllViews()
            addView(TPPlaceholder.view(context))
            listener?.onAdLoaded(it)
        }, { listener?.onAdLoadFailed(it) })
    }
}
