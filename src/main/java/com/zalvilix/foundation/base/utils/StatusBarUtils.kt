package com.zalvilix.foundation.base.utils

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtils {
    /** Content draws behind a transparent status bar. */
    fun makeStatusBarTransparent(window: Window) {
        // Content now extends under the bars, so views must apply the bar insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Hides the status and navigation bars; a swipe shows them for a while. */
    fun hideSystemBars(window: Window) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowInsetsControllerCompat(window, window.decorView).apply {
            // Bars brought in by a swipe overlay the content and hide again by themselves.
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            hide(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** A transparent status bar with dark icons, for light screens. */
    fun setLightStatusBar(window: Window) {
        makeStatusBarTransparent(window)
        // Dark icons only stay readable when the content under the bar is light.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /** Full screen: transparent bars, then hidden. */
    fun hideSystemUi(window: Window) {
        // Repeats setDecorFitsSystemWindows(false) through hideSystemBars, which is harmless.
        makeStatusBarTransparent(window)
        hideSystemBars(window)
    }
}
