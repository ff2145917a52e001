/*
 * Decides whether a rate prompt may be shown for a page by checking a stored opt-out flag, a
 * per-page cap from the A/B config, a cap of two prompts per calendar day and a flag that allows
 * one prompt per process. When all checks pass, it raises both stored counters and calls onShown.
 */
package com.welnotra.test.ui.home

import com.zalvilix.foundation.base.utils.DateFormatter
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.welnotra.test.common.ab.AbConfigHolder
import abconfig.AbConfigResult

object RateShowController {

    private var rateShown = false

    fun maybeShow(pageKey: String, onShown: (() -> Unit)? = null) {
        if (!MmkvUtils.getBoolean("allow_show_rate", true)) return

        val config = AbConfigHolder.getDefaultConfig() ?: AbConfigResult()
        // Page keys other than the two listed get a cap of zero, so they never show a prompt.
        val maxShow = if (pageKey == "share_show_rate_count") {
            config.shareShowRateCount()
        } else if (pageKey == "home_show_rate_count") {
            config.homeShowRateCount()
        } else {
            0
        }

        // When the saved date differs from today, the day counter resets to zero, so the
        // two-per-day cap starts again each local day.
        val today = DateFormatter.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
        if (MmkvUtils.getString("show_rate_date") != today) {
            MmkvUtils.put("show_rate_date", today)
            MmkvUtils.put("show_rate_count_day", 0)
        }

        val todayCount = MmkvUtils.getInt("show_rate_count_day", 0)
        val pageCount = MmkvUtils.getInt(pageKey, 0)
        // rateShown is never cleared in this object, so once a prompt is shown no later call shows
        // another in this process.
        val shouldShow = !rateShown && pageCount < maxShow && todayCount < 2
        if (shouldShow) {
            rateShown = true
            MmkvUtils.put(pageKey, pageCount + 1)
            MmkvUtils.put("show_rate_count_day", todayCount + 1)
            onShown?.invoke()
        }
    }

    fun isRatePromptEnabled(): Boolean {
        val config = AbConfigHolder.getDefaultConfig() ?: AbConfigResult()
        return config.ratePromptSwitch() == 1
    }
}
