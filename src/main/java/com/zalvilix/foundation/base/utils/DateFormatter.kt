/*
 * Formats epoch milliseconds by pattern, with a fresh default-locale formatter built on each call.
 */
package com.zalvilix.foundation.base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    fun formatTime(time: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }
}
