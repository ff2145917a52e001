/*
 * Adapts a Play Billing Purchase to the billingcore PurchaseRecord type and tags it with the
 * product type it was queried or bought as. BillingManager builds these through wrapPurchases and
 * later reads getPurchase to acknowledge them.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import billingcore.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

public class GooglePurchaseRecord extends PurchaseRecord {

    public final Purchase purchase;

    public GooglePurchaseRecord(Purchase purchase, String skuType) {
        this.purchase = purchase;
        this.skuType = skuType;
    }

    public final String skuType;

    @Override
    public String getOrderId() {
        return purchase.getOrderId();
    }

    @Override
    public Purchase getPurchase() {
        return purchase;
    }

    @Override
    public String getProductId() {
        // A purchase can list several products; only the first is reported, and an empty list
        // gives an empty string.
        if (purchase.getProducts().size() > 0) {
            return purchase.getProducts().get(0);
        }
        return "";
    }

    @Override
    public boolean isAutoRenewing() {
        return purchase.isAutoRenewing();
    }

    public String getOriginalJson() {
        return purchase.getOriginalJson();
    }

    public String getSignature() {
        return purchase.getSignature();
    }

    /**
     * Returns null for null input, otherwise a new list with one record per non-null purchase,
     * read from a copy of the input. BillingManager relies on this new list because it reuses its
     * input buffer.
     */
    public static List<PurchaseRecord> wrapPurchases(List<Purchase> purchases, String skuType) {
        if (purchases == null) {
            return null;
        }
        List<PurchaseRecord> records = new ArrayList<>();
        ArrayList<Purchase> copy = new ArrayList<>();
        copy.addAll(purchases);
        for (Purchase purchase : copy) {
            if (purchase != null) {
                records.add(new GooglePurchaseRecord(purchase, skuType));
            }
        }
        return records;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GooglePurchaseRecord)) {
            return false;
        }
        GooglePurchaseRecord purchaseRecord = (GooglePurchaseRecord) obj;
        // Two records are equal when both their original JSON and their signature match; skuType
        // does not count.
        if (TextUtils.equals(getOriginalJson(), purchaseRecord.getOriginalJson())
                && TextUtils.equals(getSignature(), purchaseRecord.getSignature())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal records share the same original JSON.
        return getOriginalJson().hashCode();
    }

    @Override
    public String toString() {
        return purchase.toString();
    }
}
