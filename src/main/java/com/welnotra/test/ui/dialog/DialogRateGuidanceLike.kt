package com.welnotra.test.ui.dialog

import analytics.Analytics
import android.content.Context
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.base.utils.MmkvUtils
import config.AppConfig

internal class DialogRateGuidanceLike(
    private val context: Context,
    private val dismissClicked: (() -> Unit)?,
    private val reportScreen: String,
    private val reportPosition: String
) : Function0<Unit> {
    /**
     * Opens the store page for this app, stops the rate prompt, runs the optional dismiss callback,
     * then logs both a
     * "like" click and a store visit.
     */
    override fun invoke() {
        AppUtil.openUrl(
            "https://play.google.com/store/apps/details?id=${AppConfig.packageName}",
            context
        )
        // Stops the rate prompt for good; RateShowController reads this flag.
        MmkvUtils.put("allow_show_rate", false)
        dismissClicked?.invoke()
        Analytics.logEvent("loox_rate_click", reportScreen, null, "like", reportPosition)
        // Second event has a null label, separating store visits from the click event above.
        Analytics.logEvent("loox_rate_store", reportScreen, null, null, reportPosition)
    }
}
