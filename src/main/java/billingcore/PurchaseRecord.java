package billingcore;

import com.android.billingclient.api.Purchase;

/**
 * One purchase as the billing service reports it.
 */
public abstract class PurchaseRecord {

    public abstract String getOrderId();

    /**
     * The billing library's Purchase behind this record.
     */
    public abstract Purchase getPurchase();

    public abstract String getProductId();

    public abstract boolean isAutoRenewing();
}
