/*
 * Parses a string as an Int, returning 0 for null, malformed or out-of-range input.
 */
@file:JvmName("ParseUtils")

package com.zalvilix.foundation.base.utils

fun parseIntSafe(s: String?): Int {
    if (s == null) {
        return 0
    }
    return try {
        s.toInt()
    } catch (e: Exception) {
        0
    }
}
