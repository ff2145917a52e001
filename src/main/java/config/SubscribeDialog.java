/*
 * Builds and shows a platform AlertDialog with a title, the order id formatted into its message,
 * and an OK button that only dismisses it.
 */
package config;

import android.app.AlertDialog;
import android.content.Context;

import com.welnotra.R;

/**
 * Confirms a completed purchase to the user.
 */
public class SubscribeDialog {

    public void show(Context context, String productId, String orderId, String billingType) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.subscribe_purchase_success)
                .setMessage(context.getString(R.string.subscribe_purchase_order, orderId))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
