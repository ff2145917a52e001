/*
 * Click handler for a settings entry: logs a "follow" click event, then opens a fixed external
 * profile page through AppUtil.
 */
package com.welnotra.test.ui.home

import android.content.Context
import com.zalvilix.foundation.base.utils.AppUtil
import com.welnotra.test.common.LaunchFlagsHolder
import analytics.Analytics

class FollowAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("loox_setting_click", "follow")
        AppUtil.openUrl("https://www.tiktok.com/@example_account", context)
        // Raises the process-wide skipNextHotSplash flag after the page is opened.
        LaunchFlagsHolder.skipNextHotSplash = true
    }
}
