package logging;

import android.util.Log;

import com.zalvilix.foundation.base.utils.LogRecorder;

/**
 * Log of the billing code, written to the Android log under one tag.
 */
public final class Logger {

    public static final String TAG = "Billing";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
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
}
