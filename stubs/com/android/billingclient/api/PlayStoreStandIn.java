// Stand-in for the Play Store behind Play Billing (see BillingClient). Its products come from its data
// file products.json beside it. It holds no purchase unless a test puts one here with addPurchase; no
// start, setting or app code does. Acknowledging is recorded by token, and purchases listed afterwards
// read as acknowledged.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlayStoreStandIn {
    private static List<ProductDetails> products;
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final Set<String> acknowledgedTokens = new HashSet<>();

    private PlayStoreStandIn() {
    }

    /** Test-only: makes the store report this purchase (signed as the test chooses). */
    public static synchronized void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static synchronized void clearPurchases() {
        purchases.clear();
        acknowledgedTokens.clear();
    }

    static synchronized List<ProductDetails> products() {
        if (products == null) {
            List<ProductDetails> loaded = new ArrayList<>();
            try (InputStream in = PlayStoreStandIn.class.getResourceAsStream("products.json")) {
                JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    JSONArray tokens = item.optJSONArray("offerTokens");
                    List<ProductDetails.SubscriptionOfferDetails> offers = null;
                    if (tokens != null) {
                        offers = new ArrayList<>();
                        for (int j = 0; j < tokens.length(); j++) {
                            offers.add(new ProductDetails.SubscriptionOfferDetails(tokens.getString(j)));
                        }
                    }
                    loaded.add(new ProductDetails(item.getString("productId"), item.getString("type"), offers));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Play Billing stand-in: cannot read products.json", e);
            }
            products = loaded;
        }
        return products;
    }

    /** The purchases whose product is of this type, as a fresh list. */
    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (ProductDetails details : products()) {
                if (details.getProductId().equals(purchase.getProducts().get(0)) && details.getProductType().equals(productType)) {
                    owned.add(withAcknowledgement(purchase));
                }
            }
        }
        return owned;
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                acknowledgedTokens.add(purchaseToken);
                return true;
            }
        }
        return false;
    }

    private static Purchase withAcknowledgement(Purchase purchase) {
        if (!acknowledgedTokens.contains(purchase.getPurchaseToken())) {
            return purchase;
        }
        try {
            return new Purchase(purchase.getOriginalJson(), purchase.getSignature(), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
