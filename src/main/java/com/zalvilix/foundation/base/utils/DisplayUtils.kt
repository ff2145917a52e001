/*
 * Converts dp values to pixels with the current display metrics, and classes a screen as tall when
 * its height-to-width ratio is at least 1.85.
 */
package com.zalvilix.foundation.base.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

object DisplayUtils {

    fun dpToPx(context: Context, dp: Float): Float {
        // applyDimension multiplies dp by the display density, so 12dp at density 2.0 gives 24px.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            getDisplayMetrics(context)
        )
    }

    fun dpToPxRounded(context: Context, dp: Float): Int {
        // 10.5dp at density 1.5 is 15.75px, which Math.round turns into 16.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)))
    }

    fun getDisplayMetrics(context: Context): DisplayMetrics {
        return context.resources.displayMetrics
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    fun isTallScreen(context:Context):Boolean{
        val metrics = getDisplayMetrics(context)

        var isTallScreen = true
        // 2340x1080 gives about 2.17 and counts as tall; 1920x1080 gives about 1.78 and does not.
        // In landscape the ratio is below 1, so the result is false.
        val screenRatio = metrics.heightPixels.toFloat() / metrics.widthPixels

        if (screenRatio < 1.85f) {
            isTallScreen = false
        }
        return isTallScreen
    }
}
