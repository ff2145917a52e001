/*
 * Forwards dismiss to the optional callback and does nothing when it is null.
 */
package com.welnotra.test.ui.dialog

internal class DialogRateGuidanceFeedbackDismiss(
    private val dismissClicked: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        dismissClicked?.invoke()
    }
}
