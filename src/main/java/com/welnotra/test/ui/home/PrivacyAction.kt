/*
 * Click handler for a settings entry: logs a "privacy" click event and opens a fixed privacy page
 * through AppUtil.
 */
package com.welnotra.test.ui.home

import android.content.Context
import com.zalvilix.foundation.base.utils.AppUtil
import com.welnotra.test.common.LaunchFlagsHolder
import analytics.Analytics

class PrivacyAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("loox_setting_click", "privacy")
        AppUtil.openUrl("https://resource.company.example/app_gp/privacy.html", context)
        // Raises the process-wide skipNextHotSplash flag after the page is opened.
        LaunchFlagsHolder.skipNextHotSplash = true
    }
}
