// Stand-in for the maker's SDK logger com.cs.bd.commerce.util.LogUtils: writes to the Android log.
package com.cs.bd.commerce.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "commerce";

    private LogUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logParts(String tag, String... parts) {
        Log.d(tag, String.join("", parts));
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
