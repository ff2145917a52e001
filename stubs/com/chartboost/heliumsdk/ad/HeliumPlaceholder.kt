// Part of the Chartboost Helium stand-in (not the SDK): a placement loads a placeholder ad on the
// main thread, as the SDK calls back; a placement without a name has nothing to fill and fails.
package com.chartboost.heliumsdk.ad

import android.os.Handler
import android.os.Looper

internal object HeliumPlaceholder {
    const val NO_PLACEMENT = 1
    private val main = Handler(Looper.getMainLooper())

    fun load(placementName: String, loaded: () -> Unit, failed: (HeliumAdError) -> Unit) {
        main.post {
            // Every named placement fills here; Helium's can fail.
            if (placementName.isEmpty()) failed(HeliumAdError(NO_PLACEMENT, "No placement name"))
            else loaded()
        }
    }
}
