/*
 * Hides the rate dialog by clearing its shared visibility state, then logs an "unlike" rate click.
 */
package com.welnotra.test.ui.dialog

import analytics.Analytics
import androidx.compose.runtime.MutableState

internal class DialogRateGuidanceUnlike(
    private val showRateDialog: MutableState<Boolean>,
    private val reportScreen: String,
    private val reportPosition: String
) : Function0<Unit> {
    override fun invoke() {
        // Unlike the like and feedback-submit paths, this leaves allow_show_rate unchanged.
        showRateDialog.value = false
        Analytics.logEvent("loox_rate_click", reportScreen, null, "unlike", reportPosition)
    }
}
