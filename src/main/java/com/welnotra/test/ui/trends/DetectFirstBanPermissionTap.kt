/*
 * Runs tap detection for as long as the pointer input scope lives, routing each tap through
 * BanPermissionTapCallback, so a null onTap turns taps into no-ops.
 */
package com.welnotra.test.ui.trends

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// BanPermissionDialog 中第一个点击区域的点击检测
suspend fun PointerInputScope.detectFirstBanPermissionTap(onTap: (() -> Unit)?) {
    detectTapGestures(onTap = BanPermissionTapCallback(onTap))
}
