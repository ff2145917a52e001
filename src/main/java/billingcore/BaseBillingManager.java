/*
 * Declares the billing operations a concrete billing service implements; results reach callers
 * through the PurchaseUpdateListener given at construction or through a listener passed with a
 * query call.
 */
package billingcore;

import android.content.Context;

import com.cs.bd.subscribe.StatusCode;

import java.util.List;

/**
 * A billing service as the app uses it: set up, query purchases and product details, and tell its
 * listener about them.
 */
public abstract class BaseBillingManager {

    protected final Context context;
    /**
     * Shared by every call on this manager, unlike QueryListener and SkuDetailsListener, which are
     * passed with each call.
     */
    protected final PurchaseUpdateListener listener;

    public BaseBillingManager(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void startSetup();

    public abstract void destroy();

    public abstract void queryPurchases(QueryListener queryListener);

    /**
     * The answer reaches the listener as a StatusCode together with the list of SkuDetails.
     */
    public abstract void querySkuDetailsAsync(String type, List<String> skuList, SkuDetailsListener listener);

    public interface ConsumeListener {
    }

    public interface PurchaseUpdateListener {
        void onSetupFinished();

        void onQueryPurchasesFinished(PurchaseResult result);

        void onPurchasesUpdated(PurchaseResult result);
    }

    public interface QueryListener {
        void onQueryPurchasesFinished(PurchaseResult result);
    }

    public interface SkuDetailsListener {
        void onSkuDetailsResponse(StatusCode code, List<SkuDetails> skuDetailsList);
    }
}
