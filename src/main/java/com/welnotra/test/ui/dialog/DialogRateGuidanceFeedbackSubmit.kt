package com.welnotra.test.ui.dialog

import analytics.Analytics
import androidx.compose.runtime.MutableState
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.MmkvUtils
import com.zalvilix.foundation.base.utils.ToastUtils
import com.welnotra.R

internal class DialogRateGuidanceFeedbackSubmit(
    private val dismissClicked: (() -> Unit)?,
    private val feedback: MutableState<String>,
    private val reportScreen: String,
    private val reportPosition: String
) : Function0<Unit> {
    /**
     * Dismisses, thanks the user, stops the rate prompt, then logs the typed feedback text as the event label.
     */
    override fun invoke() {
        dismissClicked?.invoke()
        // Reads the string through the application context, so this works without a composition.
        val thankYouForYourFeedback = BaseApp.getApp().getString(R.string.thank_you_for_your_feedback)
        ToastUtils.showToast(thankYouForYourFeedback)
        // Stops the rate prompt for good; RateShowController reads this flag.
        MmkvUtils.put("allow_show_rate", false)
        // Reads the text at submit time, so an empty string is logged when nothing was typed.
        Analytics.logEvent("loox_rate_feedback", reportScreen, null, feedback.value, reportPosition)
    }
}
