/*
 * A tap handler that runs onTap and then calls show on toggleState, unless ClickThrottle reports a
 * fast click.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.ui.geometry.Offset

import com.zalvilix.foundation.base.utils.ClickThrottle

internal class ScanResultToggleTap(
    private val onTap: () -> Unit,
    private val toggleState: ToggleState,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // When isFastClick returns true, the tap is dropped and neither call runs.
        if (!ClickThrottle.isFastClick()) {
            onTap()
            toggleState.show()
        }
    }
}
