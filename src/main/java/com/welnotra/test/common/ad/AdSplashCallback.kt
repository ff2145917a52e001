/*
 * Splash ad contract: init binds an activity, displayAd reports a Boolean.
 */
package com.welnotra.test.common.ad

import com.welnotra.test.ui.splash.SplashActivity

interface AdSplashCallback {
    fun displayAd(callback: (Boolean) -> Unit)
    fun init(activity: SplashActivity)
}
