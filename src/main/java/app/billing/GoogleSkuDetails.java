/*
 * Adapts a Play Billing ProductDetails to billingcore's SkuDetails; launchBillingFlow reads the
 * wrapped object back through the skuDetails field.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import billingcore.SkuDetails;

public class GoogleSkuDetails extends SkuDetails {

    public final ProductDetails skuDetails;

    public GoogleSkuDetails(ProductDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String getProductId() {
        return skuDetails.getProductId();
    }

    @Override
    public String getProductType() {
        return skuDetails.getProductType();
    }

}
