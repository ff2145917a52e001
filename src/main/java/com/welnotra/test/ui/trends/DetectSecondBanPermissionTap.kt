/*
 * Behaves exactly like the first-area detector: each tap calls onTap if it is non-null, and the
 * tap offset is ignored.
 */
package com.welnotra.test.ui.trends

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

// BanPermissionDialog 中第二个点击区域的点击检测
suspend fun PointerInputScope.detectSecondBanPermissionTap(onTap: (() -> Unit)?) {
    detectTapGestures(onTap = BanPermissionTapCallback(onTap))
}
