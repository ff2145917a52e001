/*
 * Receives the result of one acknowledge request sent by AcknowledgeTask and logs its response
 * code and debug message; nothing else is done with the outcome.
 */
package app.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

import logging.Logger;

public class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    /**
     * The task that sent the request, held for the lifetime of this callback.
     */
    public final AcknowledgeTask acknowledgeTask;

    public AcknowledgeListener(AcknowledgeTask acknowledgeTask) {
        this.acknowledgeTask = acknowledgeTask;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
        int resultCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        Logger.debug("onAcknowledgePurchaseResponse Response code: " + resultCode + " debugMessage: " + debugMessage);
    }
}
