/*
 * Turns a tap anywhere into a dismiss; the offset is ignored and a null callback does nothing.
 */
package com.welnotra.test.ui.dialog

import androidx.compose.ui.geometry.Offset

internal class DialogRatingGuidanceItemClick(
    private val dismissClicked: (() -> Unit)?
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        dismissClicked?.invoke()
    }
}
