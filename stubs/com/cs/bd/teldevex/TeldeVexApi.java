/*
 * Stand-in for the maker's attribution SDK (com.cs.bd.teldevex), which asks the maker's server
 * where the install came from. No attribution service is reached here: after init this install is
 * attributed as organic, and each registered listener is told the user type (the result as JSON)
 * on the main thread, as the SDK does once it has its answer.
 */
package com.cs.bd.teldevex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.cs.bd.teldevex.teldeVex.bean.TeldeVexBean;

public class TeldeVexApi {
    /** Receives the user info of the install. */
    public interface TeldeVexListener {
        void onTeldeVexChanged(String userInfo);
    }

    private static TeldeVexBean bean = new TeldeVexBean();
    private static boolean initialized;

    public static void preInit(boolean test, Context context) {
    }

    public static void init(Context context, BuySdkInitParams params) {
        initialized = true;
    }

    public static TeldeVexBean getTeldeVexBean(Context context) {
        return bean;
    }

    public static void registerTeldeVexListener(Context context, TeldeVexListener listener) {
        if (initialized) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onTeldeVexChanged(bean.toString()));
        }
    }
}
