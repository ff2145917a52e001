/*
 * Click handler for a settings entry that opens the app's store listing, then logs a "rate" click
 * event.
 */
package com.welnotra.test.ui.home

import android.content.Context
import com.zalvilix.foundation.base.utils.AppUtil
import com.welnotra.test.common.LaunchFlagsHolder
import config.AppConfig
import analytics.Analytics

class RateAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // The listing link is built from the package name held by AppConfig.context, not from the
        // passed context.
        AppUtil.openUrl("https://play.google.com/store/apps/details?id=${AppConfig.context.packageName}", context)
        Analytics.logEvent("loox_setting_click", "rate")
        LaunchFlagsHolder.skipNextHotSplash = true
    }
}
