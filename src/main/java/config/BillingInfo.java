package config;

import android.app.Activity;
import android.content.Context;

import com.cs.bd.subscribe.client.param.SubscribeParams;

import util.SubscribeLog;

/**
 * The app's side of the paywall: where the user goes when the paywall is left (redirect, close) and
 * what it reports about purchases. Reports are written to the paywall log.
 */
public class BillingInfo {

    /** Leaves the paywall for the screen beneath it; may be called from any thread. */
    public void redirect(Context context, SubscribeParams params) {
        // Redirect and close both only finish the current screen. The params are not used.
        SubscribeLog.info("redirect");
        leave(context);
    }

    /**
     * The same exit as redirect. The button position is only logged.
     */
    public void onCloseButtonClick(Context context, String closeButtonPosition, SubscribeParams params) {
        SubscribeLog.info("onCloseButtonClick position=" + closeButtonPosition);
        leave(context);
    }

    /**
     * The report methods only log. Nothing is sent or retried.
     */
    public void reportPurchaseFailed(Context context, String productId, String billingType, String code, SubscribeParams params) {
        SubscribeLog.info("reportPurchaseFailed " + productId + " type=" + billingType + " code=" + code);
    }

    public void reportOrderRefund(Context context, String productId, String orderId, String type) {
        SubscribeLog.info("reportOrderRefund " + productId + " order=" + orderId + " type=" + type);
    }

    public void reportOrderValidRecover(Context context, String productId, String orderId, String type) {
        SubscribeLog.info("reportOrderValidRecover " + productId + " order=" + orderId + " type=" + type);
    }

    public void reportTransit(Context context, String productId, String billingType) {
        SubscribeLog.info("reportTransit " + productId + " type=" + billingType);
    }

    private static void leave(Context context) {
        // With a non-Activity context, such as the application, there is nothing to finish, so
        // nothing happens.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            // Posted to the UI thread because these callbacks may arrive on any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
