/*
 * Installs a Compose tap detector that runs onTap on every tap and discards the tap position.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectScanTap(onTap: () -> Unit) =
    detectTapGestures(onTap = GestureTapListener(onTap))
