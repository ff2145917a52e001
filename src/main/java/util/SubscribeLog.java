package util;

import android.util.Log;

/**
 * Log of the paywall, written to the Android log under one tag.
 */
public final class SubscribeLog {

    public static final String TAG = "SubscribeLog";

    private SubscribeLog() {
    }

    public static void debug(String message) {
        // Android log only; unlike Logger, nothing goes to LogRecorder.
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
