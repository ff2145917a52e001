package com.welnotra.test.ui.hair

import app.ads.AdDescriptor
import androidx.activity.ComponentActivity
import com.welnotra.test.common.ad.InterAdManager

/** Callback from HairRoute that shows an interstitial ad with the default options. */
internal class ShowInterAdAction(
  private val activity: ComponentActivity,
  private val descriptor: AdDescriptor,
) : Function0<Unit> {
  /**
   * The third argument is always null, which is what keeps showCacheAd on its default options.
   */
  override fun invoke() {
    // The activity and descriptor are fixed at construction, so every call shows the same ad.
    InterAdManager.showCacheAd(activity, descriptor, null)
  }
}
