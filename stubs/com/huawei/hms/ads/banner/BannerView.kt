// Stand-in for HMS ads' BannerView: a banner view that loads a placeholder ("Ad") into itself.
package com.huawei.hms.ads.banner

import android.content.Context
import android.widget.FrameLayout
import com.huawei.hms.ads.AdListener
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.BannerAdSize
import com.huawei.hms.ads.HmsPlaceholder

class BannerView(context: Context) : FrameLayout(context) {
    private var adId: String? = null
    private var adListener: AdListener? = null
    private var size: BannerAdSize? = null

    fun setAdId(adId: String) {
        this.adId = adId
    }

    fun setBannerAdSize(size: BannerAdSize) {
        this.size = size
    }

    fun setAdListener(adListener: AdListener) {
        this.adListener = adListener
    }

    /**
     * The adParam argument and the stored banner size are both ignored in this stub, unlike HMS,
     * which requests an ad of that size.
     */
    fun loadAd(adParam: AdParam) {
        HmsPlaceholder.load(adId, {
            removeAllViews()
            addView(HmsPlaceholder.view(context))
            adListener?.onAdLoaded()
        }, { adListener?.onAdFailed(it) })
    }
}
