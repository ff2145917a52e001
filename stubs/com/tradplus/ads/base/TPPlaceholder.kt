// Part of the TradPlus stand-in (not the SDK): an ad unit loads a placeholder ad ("Ad") on the main
// thread, as the SDK calls back; a unit without an id has nothing to fill and fails.
package com.tradplus.ads.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

object TPPlaceholder {
    const val NO_AD_UNIT = 1
    private val main = Handler(Looper.getMainLooper())

    fun load(adUnitId: String, loaded: (TPAdInfo) -> Unit, failed: (TPAdError) -> Unit) {
        main.post {
            if (adUnitId.isEmpty()) failed(TPAdError(NO_AD_UNIT, "No ad unit id"))
            else loaded(TPAdInfo(adUnitId))
        }
    }

    fun view(context: Context) = TextView(context).apply { text = "Ad" }
}
