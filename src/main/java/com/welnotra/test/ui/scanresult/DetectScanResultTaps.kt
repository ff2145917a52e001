/*
 * Installs a Compose tap detector that sends each tap through ScanResultToggleTap, which runs
 * onTap and then shows toggleState.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectScanResultTaps(
    onTap: () -> Unit,
    toggleState: ToggleState,
) = detectTapGestures(onTap = ScanResultToggleTap(onTap, toggleState))
