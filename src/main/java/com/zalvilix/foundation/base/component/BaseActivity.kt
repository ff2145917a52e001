/*
 * Base activity that sets up the status bar before super.onCreate and hides the system UI again
 * 300 ms after focus returns. It tracks a paused flag and lets BaseFragment children consume back
 * presses. On API 26 and 27, for translucent or floating themes, it clears the orientation by
 * reflection and ignores later orientation requests. Subclasses return true from isLightStatusBar
 * to get a light status bar instead of hidden system UI.
 */
package com.zalvilix.foundation.base.component

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvilix.foundation.base.utils.StatusBarUtils
import com.zalvilix.foundation.base.utils.ThreadUtils

open class BaseActivity : AppCompatActivity() {

    /**
     * Exposed as a plain Java field; true between onPause and the next onResume.
     */
    @JvmField
    var paused = false

    override fun isImmersive(): Boolean {
        return true
    }

    open fun isLightStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the orientation is already unspecified when the platform's
        // onCreate sees it.
        if (isTranslucentOrientationLocked()) {
            unlockOrientation()
        }

        // Applied before super.onCreate.
        if (isImmersive()) {
            if (isLightStatusBar()) {
                StatusBarUtils.setLightStatusBar(window)
            } else {
                StatusBarUtils.hideSystemUi(window)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Light-status-bar screens are skipped here because hiding the system UI would undo their
        // visible bar.
        if (hasFocus && isImmersive() && !isLightStatusBar()) {
            ThreadUtils.postDelayed({
                StatusBarUtils.hideSystemUi(window)
            }, 300)
        }
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onBackPressed() {
        // Only top-level fragments that are BaseFragment are asked, in manager order; the first
        // one returning true consumes the press.
        for (fragment in supportFragmentManager.fragments) {
            if (fragment is BaseFragment && fragment.interceptBackPress()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On those API levels with a translucent theme, the request is dropped silently.
        if (isTranslucentOrientationLocked()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    fun unlockOrientation(): Boolean {
        try {
            // Reads Activity's private mActivityInfo by reflection. Any failure prints the trace
            // and returns false.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val activityInfo = field.get(this) as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isTranslucentOrientationLocked(): Boolean {
        // True only on API 26 or 27 and only with a translucent or floating theme.
        return (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) && isTranslucentTheme()
    }

    fun isTranslucentTheme(): Boolean {
        val ta = theme.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating
            )
        )
        // Index 0 is windowIsTranslucent and index 1 is windowIsFloating, following the array
        // order above.
        return ta.getBoolean(0, false) || ta.getBoolean(1, false)
    }
}
