package logging;

import android.util.Log;

/**
 * Debug output of the ad code, written to the Android log.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String tag, String message) {
        // The caller picks the tag; written at debug level only.
        Log.d(tag, message);
    }
}
