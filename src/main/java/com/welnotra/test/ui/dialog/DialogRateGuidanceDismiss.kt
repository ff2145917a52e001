/*
 * Forwards dismiss to the optional callback; a null callback does nothing.
 */
package com.welnotra.test.ui.dialog

internal class DialogRateGuidanceDismiss(
    private val dismissClicked: (() -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        dismissClicked?.invoke()
    }
}
