/*
 * Handles the "nobad" rate choice by asking the optional callback to show the feedback dialog,
 * then logging a rate click.
 */
package com.welnotra.test.ui.dialog

import analytics.Analytics

internal class DialogRateGuidanceNoBad(
    private val showFeedbackDialog: (() -> Unit)?,
    private val reportScreen: String,
    private val reportPosition: String
) : Function0<Unit> {
    override fun invoke() {
        showFeedbackDialog?.invoke()
        // Logged even when no callback is given.
        Analytics.logEvent("loox_rate_click", reportScreen, null, "nobad", reportPosition)
    }
}
