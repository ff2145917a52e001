package com.zalvilix.ad

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.zalvilix.foundation.base.utils.ThreadUtils

/**
 * Hands an app-open load result to the wrapped callback on the main thread, where the loader's
 * request is answered.
 */
object AdLoadCallbackWrapper {

    /**
     * Both outcomes go through runOnMainThread, so the wrapped callback gets the same thread
     * whichever thread the SDK answered on.
     */
    fun wrap(callback: AppOpenAd.AppOpenAdLoadCallback): AppOpenAd.AppOpenAdLoadCallback {
        return object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                ThreadUtils.runOnMainThread { callback.onAdLoaded(ad) }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                ThreadUtils.runOnMainThread { callback.onAdFailedToLoad(error) }
            }
        }
    }
}
