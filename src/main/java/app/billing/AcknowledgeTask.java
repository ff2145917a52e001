/*
 * Sends one acknowledge request for a purchase token through the manager's BillingClient.
 * BillingManager passes it to executeServiceRequest, so run executes only while the client counts
 * as connected. As a RetryableRequest it is also offered onSetupFailed when connecting fails or
 * the service disconnects.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;

import billingcore.BaseBillingManager.ConsumeListener;
import billingcore.RetryableRequest;

import logging.Logger;

public class AcknowledgeTask extends RetryableRequest {

    public final BillingManager billingManager;
    public final String purchaseToken;

    public AcknowledgeTask(BillingManager billingManager,
                    ConsumeListener listener,
                    String purchaseToken) {
        this.billingManager = billingManager;
        this.purchaseToken = purchaseToken;
    }

    @Override
    public void run() {
        Logger.debug("Launching in-app acknowledge request.");
        // The parameters carry only the token, and the outcome goes to a new AcknowledgeListener.
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingManager.getBillingClient().acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(this));
    }

    @Override
    public void onSetupFailed(int responseCode) {

    }
}
