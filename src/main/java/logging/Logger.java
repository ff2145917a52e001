package logging;

import android.util.Log;

import com.zalvilix.foundation.base.utils.LogRecorder;

/**
 * Log of the billing code, written to the Android log under one tag; the HTTP engine names its
 * own tags.
 */
public final class Logger {

    public static final String TAG = "Billing";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
        // The tagless methods also go to LogRecorder's pay record; the tagged ones below do not.
        LogRecorder.INSTANCE.recordPay(message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
        LogRecorder.INSTANCE.recordPay(message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
        LogRecorder.INSTANCE.recordPay(message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
        LogRecorder.INSTANCE.recordPay(message);
    }

    /** Whether the request log is written (debug logging of the HTTP engine). */
    public static boolean isEnabled() {
        // Checks the HTTP engine's tag, not TAG. It is false unless that tag's level is lowered to
        // DEBUG on the device.
        return Log.isLoggable("base_http", Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        // String.valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
