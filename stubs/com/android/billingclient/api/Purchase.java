// Stand-in for Play Billing's Purchase (see BillingClient): a purchase read from its original JSON,
// kept with the signature that came with it. The store marks it acknowledged without rewriting the
// signed JSON, since it cannot sign.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    private final boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this(originalJson, signature, false);
    }

    Purchase(String originalJson, String signature, boolean acknowledged) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
        this.acknowledged = acknowledged || json.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public List<String> getProducts() {
        // A purchase without productId gives [""] here, where Play Billing gives an empty list.
        return Collections.singletonList(json.optString("productId"));
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
