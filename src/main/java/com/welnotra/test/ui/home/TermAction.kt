/*
 * Click handler for a settings entry: logs a "term" click event and opens a fixed statement page
 * through AppUtil.
 */
package com.welnotra.test.ui.home

import android.content.Context
import com.zalvilix.foundation.base.utils.AppUtil
import com.welnotra.test.common.LaunchFlagsHolder
import analytics.Analytics

class TermAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("loox_setting_click", "term")
        AppUtil.openUrl("https://resource.company.example/app_gp/statement.html", context)
        // Raises the process-wide skipNextHotSplash flag after the page is opened.
        LaunchFlagsHolder.skipNextHotSplash = true
    }
}
