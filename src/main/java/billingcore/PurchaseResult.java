/*
 * Bundles a billing call's StatusCode with its purchase records, which may also be added one at a
 * time.
 */
package billingcore;

import com.cs.bd.subscribe.StatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The status of a billing call and the purchases it reported (null when it reported none).
 */
public class PurchaseResult {

    private final StatusCode statusCode;
    private List<PurchaseRecord> purchaseRecords;

    public PurchaseResult(StatusCode statusCode) {
        this(statusCode, null);
    }

    public PurchaseResult(StatusCode statusCode, List<PurchaseRecord> purchaseRecords) {
        this.statusCode = statusCode;
        this.purchaseRecords = purchaseRecords;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    /**
     * Returns the stored list itself, or null while no list has been passed in or added to.
     */
    public List<PurchaseRecord> getPurchaseRecords() {
        return purchaseRecords;
    }

    /**
     * Creates the list on first use; if a list was passed to the constructor, the record is
     * appended to that caller's list.
     */
    public void addPurchase(PurchaseRecord purchaseRecord) {
        if (purchaseRecords == null) {
            purchaseRecords = new ArrayList<>();
        }
        purchaseRecords.add(purchaseRecord);
    }
}
