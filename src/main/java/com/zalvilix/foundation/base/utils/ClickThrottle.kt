/*
 * A click 1 to 800 ms after the last accepted one counts as fast, and only accepted clicks move
 * the timer.
 */
package com.zalvilix.foundation.base.utils

object ClickThrottle {

    private var lastClickTime: Long = 0

    fun isFastClick(): Boolean {
        val curClickTime = System.currentTimeMillis()
        val diff = curClickTime - lastClickTime
        if (diff in 1..800) {
            return true
        }
        lastClickTime = curClickTime
        return false
    }
}
