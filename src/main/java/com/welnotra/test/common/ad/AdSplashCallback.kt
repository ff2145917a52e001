package com.welnotra.test.common.ad

import com.welnotra.test.ui.splash.SplashActivity

/**
 * Splash ad contract; the Boolean passed to the callback reports whether loading succeeded.
 */
interface AdSplashCallback {
    fun loadSplashAd(callback: (Boolean) -> Unit)
    fun showSplash(activity: SplashActivity)
}
