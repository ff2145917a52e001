/*
 * Wraps a Play Billing client to connect, load owned purchases, fetch product details, launch
 * purchases and acknowledge them. Results go to the base class's listener and to an optional query
 * listener. Every client call is a Runnable passed to executeServiceRequest, which runs it at once
 * when connected or otherwise queues it in pendingRequests until the setup callback runs or drops
 * the queue. Purchase data from a query or a finished purchase flow passes through
 * toPurchaseRecords for signature filtering, then acknowledgeUnacknowledged, then the listeners.
 * Once destroy sets its flag, the setup, query and purchase-update callbacks end the connection
 * and return.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.cs.bd.subscribe.StatusCode;

import billingcore.BaseBillingManager;
import billingcore.BaseBillingManager.ConsumeListener;
import billingcore.BaseBillingManager.PurchaseUpdateListener;
import billingcore.BaseBillingManager.QueryListener;
import billingcore.BaseBillingManager.SkuDetailsListener;
import billingcore.PurchaseRecord;
import billingcore.PurchaseResult;
import billingcore.RetryableRequest;
import billingcore.SignatureVerifier;
import billingcore.SkuDetails;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the client's PurchasesUpdatedListener in getBillingClient, so purchase-flow
 * results arrive in onPurchasesUpdated.
 */
public class BillingManager extends BaseBillingManager implements PurchasesUpdatedListener {

    public BillingClient billingClient;
    /**
     * Last setup response code, written near the end of onBillingSetupFinished; it stays -1 until
     * a setup attempt reports back.
     */
    public int responseCode = -1;
    /**
     * Set while an inventory query is in flight so queryPurchases2 ignores overlapping calls; it
     * is cleared only in the purchase query callbacks.
     */
    public boolean inventoryQueryStarted;
    /**
     * True only after a setup returned OK and until the service disconnects; connecting blocks a
     * second startConnection while one is pending.
     */
    public boolean connected;
    public boolean connecting;
    /**
     * Scratch buffer refilled by each toPurchaseRecords call that has a public key; it is accessed
     * under the monitor on this.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    public boolean destroyed = false;
    /**
     * Optional second receiver of query results, set by queryPurchases and kept for all later
     * query results and connection failures.
     */
    public QueryListener queryListener;
    public String base64PublicKey;
    /**
     * Product passed to the latest launchBillingFlow; onPurchasesUpdated reads its product type to
     * label the returned records.
     */
    public SkuDetails currentSku;
    /**
     * Requests waiting for a connection; they are run or failed, then emptied, when setup finishes
     * or the service disconnects.
     */
    public final List<Runnable> pendingRequests = new ArrayList<>();
    /**
     * Time in ms of the last product-details response that checkSkuDetails accepted.
     */
    public long lastQueryTime;

    public BillingManager(Context context, String base64PublicKey, PurchaseUpdateListener listener) {
        super(context, listener);
        Logger.debug("Creating Billing client.");
        this.base64PublicKey = base64PublicKey;
        // Creating the client here puts the listener and pending-purchase options in place before
        // startSetup or any request.
        getBillingClient();
    }

    @Override
    public void startSetup() {
        Logger.debug("Starting setup.");
        // The Runnable is queued and runs only after a successful connection, so onSetupFinished
        // is never sent for a failed setup. Because connected is already true by then, the query
        // that follows runs directly.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                if (listener != null) {
                    listener.onSetupFinished();
                }
                Logger.debug("Setup successful. Querying inventory.");
                queryPurchases2();
            }
        });
    }

    @Override
    public void destroy() {
        // Set before ending the connection so callbacks that arrive afterwards see it and stop.
        destroyed = true;
        Logger.debug("Destroying the manager.");
        endConnection();
    }

    public final void endConnection() {
        // Only a ready client is ended; a manager that never connected leaves its client
        // untouched.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    public boolean isSubscriptionSupported() {
        // Checked synchronously on the client; any code other than OK, including a disconnected
        // service, counts as unsupported.
        int responseCode = getBillingClient().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            Logger.warn("areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingResponseCode.OK;
    }

    public BillingClient getBillingClient() {
        if (billingClient == null) {
            // The client is created once, lazily, under the lock on this; later calls return the
            // same client.
            synchronized (this) {
                if (billingClient == null) {
                    billingClient = BillingClient.newBuilder(context)
                            .setListener(this)
                            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                            .build();
                }
            }
        }
        return billingClient;
    }

    public final void executeServiceRequest(Runnable runnable) {
        // After destroy, requests are dropped without running, so their callbacks and listeners
        // never fire.
        if (destroyed) {
            endConnection();
            Logger.debug("executeServiceRequest. but already destroy");
            return;
        }
        // When not connected, the request joins the queue and runs once a connection succeeds; if
        // an attempt is already under way it waits for that one.
        if (connected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(runnable);
        }
    }

    /**
     * Delegates to SignatureVerifier with the stored key, using the JSON and signature taken
     * straight from the Purchase.
     */
    public final boolean isSignatureValid(String json, String signature) {
        if (TextUtils.isEmpty(base64PublicKey)) {
            Logger.warn("no base64PublicKey, skip verifying signature!");
            return true;
        } else {
            return SignatureVerifier.verifyPurchase(base64PublicKey, json, signature);
        }
    }

    /**
     * Purchases that fail verification are logged and left out of the buffer, so callers never
     * receive them.
     */
    public final void processPurchase(Purchase purchase) {
        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            Logger.info("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
        } else {
            Logger.debug("Got a verified purchase: " + purchase);
            purchases.add(purchase);
        }
    }

    // With a public key set, only purchases with a valid signature are kept.
    public final List<PurchaseRecord> toPurchaseRecords(List<Purchase> list, @BillingClient.ProductType String skuType) {
        // The lock keeps one call from clearing the shared purchases buffer while another call
        // refills or wraps it.
        synchronized (this) {
            if (base64PublicKey != null && !TextUtils.isEmpty(base64PublicKey)) {
                // Clearing first means only this call's verified purchases are wrapped. Example:
                // with a key set and three purchases of which one fails verification, two records
                // come back; with a null list the result is an empty list rather than null.
                purchases.clear();
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        processPurchase(purchase);
                    }
                }
                list = purchases;
            }
            // wrapPurchases builds a new list, so the next call clearing the buffer leaves records
            // already returned unchanged. Without a key the input list is wrapped as is, and a
            // null list stays null.
            return GooglePurchaseRecord.wrapPurchases(list, skuType);
        }
    }

    /**
     * Checks only the given result's code; on failure both listeners get its status with no
     * records. On success, in-app and subscription records are merged into one list,
     * unacknowledged ones get acknowledge requests, and both listeners receive the same
     * PurchaseResult before the product details are checked.
     */
    public final void handleQueryPurchases(@NonNull BillingResult result, List<Purchase> inappPurchases, List<Purchase> SubsPurchases) {
        if (destroyed) {
            endConnection();
            Logger.debug("onQueryPurchasesFinished. but already destroy");
            return;
        }
        final int responseCode = result.getResponseCode();
        if (responseCode != BillingResponseCode.OK) {
            Logger.warn("Billing client was null or result code ("
                    + result.getResponseCode() + ") was bad - quitting");
            if (listener != null) {
                listener.onQueryPurchasesFinished(new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), null));
            }
            if (queryListener != null) {
                queryListener.onQueryPurchasesFinished(new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), null));
            }
            return;
        }
        Logger.debug("Query inventory was successful.");
        // Each list is tagged with its product type. A null list yields null (no key) or an empty
        // list (key set), and null results are skipped when merging.
        List<PurchaseRecord> inappPurchaseRecords = toPurchaseRecords(inappPurchases, BillingClient.ProductType.INAPP);
        List<PurchaseRecord> subsPurchaseRecords = toPurchaseRecords(SubsPurchases, BillingClient.ProductType.SUBS);
        List<PurchaseRecord> purchaseRecords = new ArrayList<>();
        if (inappPurchaseRecords != null) {
            purchaseRecords.addAll(inappPurchaseRecords);
        }
        if (subsPurchaseRecords != null) {
            purchaseRecords.addAll(subsPurchaseRecords);
        }
        // Acknowledge requests are issued before listeners hear of the purchases, but they
        // complete asynchronously.
        acknowledgeUnacknowledged(purchaseRecords);
        final PurchaseResult billingResult =
                new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), purchaseRecords);

        if (listener != null) {
            listener.onQueryPurchasesFinished(billingResult);
        }
        if (queryListener != null) {
            queryListener.onQueryPurchasesFinished(billingResult);
        }
        // Collects one product id per record, in record order, for a subscription product-details
        // lookup.
        List<String> skuDetailsList = new ArrayList<>();
        List<PurchaseRecord> purchaseRecordList = billingResult.getPurchaseRecords();
        if (purchaseRecordList != null) {
            for (int i = 0; i < purchaseRecordList.size(); i++) {
                skuDetailsList.add(purchaseRecordList.get(i).getProductId());
            }
            checkSkuDetails(purchaseRecordList, skuDetailsList);
        }

        // Logs the merged record count and then each record.
        if (billingResult.getPurchaseRecords() != null) {
            Logger.error("购买的商品集合大小:" + billingResult.getPurchaseRecords().size());
            Iterator iterator = billingResult.getPurchaseRecords().iterator();
            while (iterator.hasNext()) {
                PurchaseRecord purchaseRecord = (PurchaseRecord) iterator.next();
                Logger.error("购买的商品信息Item:" + purchaseRecord.toString());
            }
        }
    }

    public final void checkSkuDetails(final List<PurchaseRecord> purchaseRecords, final List<String> skuList) {
        Logger.info("Statistics59 checkType querySkuDetailsAsync");
        // The ids are looked up as subscription products, whatever type their records carry.
        querySkuDetailsAsync(BillingClient.ProductType.SUBS, skuList, new SkuDetailsListener() {
            @Override
            public void onSkuDetailsResponse(StatusCode code, List<SkuDetails> skuDetailsList) {
                Logger.info("Statistics59 checkType responseCode:"+code);
                // Responses within 4 seconds of the last handled one are ignored.
                if (System.currentTimeMillis() - lastQueryTime < 4000) {
                    return;
                }
                // Only accepted responses are stamped. With the last stamp at 10000 ms, a response
                // at 13000 ms is ignored (3000 < 4000), while one at 14500 ms is handled and
                // becomes the new stamp.
                lastQueryTime = System.currentTimeMillis();
                if (code != StatusCode.OK) {
                    Logger.error("Statistics59 Unsuccessful query for type: "
                            + BillingClient.ProductType.SUBS + ". Error code: " + code);
                } else {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        // Product ids of the returned details, used for membership checks against
                        // each record's product id.
                        List<String> skuIds = new ArrayList<>();
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            skuIds.add(skuDetailsList.get(i).getProductId());
                        }
                        for (int j = 0; j < purchaseRecords.size(); j++) {
                            if (skuIds.contains(purchaseRecords.get(j).getProductId())) {

                            } else {

                            }
                        }
                    } else {
                        for (int j = 0; j < purchaseRecords.size(); j++) {
                            PurchaseRecord purchaseRecord = purchaseRecords.get(j);

                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        if (destroyed) {
            endConnection();
            Logger.debug("onPurchasesUpdated. but already destroy");
            return;
        }
        int responseCode = result.getResponseCode();
        Logger.debug("onPurchasesUpdated Response code: " + responseCode + " debugMessage: " + result.getDebugMessage());
        if (responseCode == BillingResponseCode.OK) {
            // Records take currentSku's type, or subscription when no flow has been launched
            // through this manager. A null purchases list gives null records (no key) or an empty
            // list (key set).
            List<PurchaseRecord> purchaseRecords =
                    toPurchaseRecords(purchases, currentSku != null ? currentSku.getProductType() : BillingClient.ProductType.SUBS);
            acknowledgeUnacknowledged(purchaseRecords);
            final PurchaseResult billingResult =
                    new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), purchaseRecords);

            if (listener != null) {
                listener.onPurchasesUpdated(billingResult);
            }
            Logger.warn("onPurchasesUpdated() - BillingResponseCode.OK ");
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            Logger.info("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            if (listener != null) {
                listener.onPurchasesUpdated(new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), null));
            }
        } else {
            Logger.warn("onPurchasesUpdated() got unknown resultCode: " + responseCode);
            if (listener != null) {
                listener.onPurchasesUpdated(new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), null));
            }
        }

    }


    // Launches the purchase flow for this product; a subscription is bought with its first offer.
    public void launchBillingFlow(final Activity activity, final SkuDetails skuDetails) {
        // Stored before the request is queued so onPurchasesUpdated can label the result even if
        // the flow only starts after a reconnect.
        currentSku = skuDetails;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The cast requires details produced by querySkuDetailsAsync; any other SkuDetails
                // subclass throws ClassCastException here.
                ProductDetails details = ((GoogleSkuDetails) skuDetails).skuDetails;
                BillingFlowParams.ProductDetailsParams.Builder product =
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                // In-app products carry no subscription offers, so the offer token is set only
                // when a non-empty list exists.
                List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
                if (offers != null && !offers.isEmpty()) {
                    product.setOfferToken(offers.get(0).getOfferToken());
                }
                // Only the immediate launch result is logged here; the purchase outcome arrives
                // later in onPurchasesUpdated.
                BillingResult result = getBillingClient().launchBillingFlow(activity,
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build())).build());
                Logger.debug("launchBillingFlow Response code: " + result.getResponseCode() + " debugMessage: " + result.getDebugMessage());
            }
        });
    }

    public void acknowledgePurchase(String purchaseToken, ConsumeListener listener) {
        // Going through executeServiceRequest makes the acknowledgement wait for a connection; as
        // a RetryableRequest it is also told of setup failures.
        executeServiceRequest(new AcknowledgeTask(this, listener, purchaseToken));
    }

    public final void acknowledgeUnacknowledged(List<PurchaseRecord> purchaseRecordList) {
        // Null lists are ignored. Each record must return a non-null Purchase, as
        // GooglePurchaseRecord does, and purchases already acknowledged are skipped.
        if (purchaseRecordList != null) {
            for (int i = 0; i < purchaseRecordList.size(); i++) {
                if (!purchaseRecordList.get(i).getPurchase().isAcknowledged()) {
                    acknowledgePurchase(purchaseRecordList.get(i).getPurchase().getPurchaseToken(), null);
                }
            }
        }
    }

    @Override
    public void queryPurchases(QueryListener queryListener) {
        // Replaces any earlier listener, which then stays set for later results. If a query is
        // already in flight no new one starts, and this listener receives that query's result.
        this.queryListener = queryListener;
        queryPurchases2();
    }

    @Override
    public void querySkuDetailsAsync(@BillingClient.ProductType final String type, final List<String> skuList, final SkuDetailsListener listener) {
        // Builds one product entry of the given type per id and maps the response code to a
        // StatusCode. A null details list reaches the listener as null; otherwise each
        // ProductDetails is wrapped in GoogleSkuDetails in response order.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                // skuList must be non-null; it is read when the queued Runnable runs, not when
                // this method is called.
                List<QueryProductDetailsParams.Product> skuProductDetailsList = new ArrayList<>(skuList.size());
                for (String skuId : skuList) {
                    QueryProductDetailsParams.Product params =
                            QueryProductDetailsParams.Product.newBuilder().setProductId(skuId).setProductType(type).build();
                    skuProductDetailsList.add(params);
                }
                QueryProductDetailsParams params = builder.setProductList(skuProductDetailsList).build();
                getBillingClient().queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> productDetailsList) {
                        final int responseCode = result.getResponseCode();
                        Logger.debug("onSkuDetailsResponse Response code: " + responseCode + " debugMessage: " + result.getDebugMessage());
                        StatusCode statusCode = StatusCode.getFromBillingResponseCode(responseCode);
                        if (listener != null && productDetailsList == null) {
                            listener.onSkuDetailsResponse(statusCode, null);
                            return;
                        }
                        List<SkuDetails> googleSkuList = new ArrayList<>();
                        for (ProductDetails details : productDetailsList) {
                            googleSkuList.add(new GoogleSkuDetails(details));
                        }
                        if (listener != null) {
                            listener.onSkuDetailsResponse(statusCode, googleSkuList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the in-app query first and, inside its callback, the subscription query when supported,
     * then hands both lists to handleQueryPurchases.
     */
    public void queryPurchases2() {
        if (inventoryQueryStarted) {
            // Avoid unnecessary calls.
            return;
        }
        // The flag is cleared only in the query callbacks, so every call made before the current
        // query answers returns early without effect.
        inventoryQueryStarted = true;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Start time for the elapsed-time log that covers both queries.
                final long time = System.currentTimeMillis();
                getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull final BillingResult result, @NonNull final List<Purchase> purchasesList) {
                        // Support is checked only after the in-app answer arrives, synchronously
                        // on the client.
                        boolean isSubscriptionSupported = isSubscriptionSupported();
                        if (isSubscriptionSupported) {
                            getBillingClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(@NonNull BillingResult subsResult, @NonNull List<Purchase> purchasesList2) {
                                    inventoryQueryStarted = false;
                                    Logger.info("Querying purchases and subscriptions elapsed time: "
                                            + (System.currentTimeMillis() - time) + "ms");
                                    Logger.info("Querying subscriptions result code: "
                                            + subsResult.getResponseCode()
                                            + " res: " + purchasesList2.size());

                                    // On subscription success handleQueryPurchases checks the
                                    // subscription result's code and gets both lists. On failure
                                    // it gets the in-app result and no subscription list, so
                                    // in-app purchases are still reported when that query
                                    // succeeded.
                                    if (subsResult.getResponseCode() == BillingResponseCode.OK) {
                                        handleQueryPurchases(subsResult, purchasesList, purchasesList2);
                                    } else {
                                        Logger.error("Got an error response trying to query subscription purchases");
                                        handleQueryPurchases(result, purchasesList, null);
                                    }
                                }
                            });
                        } else {
                            inventoryQueryStarted = false;
                            if (result.getResponseCode() == BillingResponseCode.OK) {
                                Logger.info("Skipped subscription purchases query since they are not supported");
                            } else {
                                Logger.warn("queryPurchases() got an error response code: " + result.getResponseCode());
                            }
                            // Without subscription support, only the in-app result and list are
                            // passed on.
                            handleQueryPurchases(result, purchasesList, null);
                        }
                    }
                });
            }
        });
    }

    public void startServiceConnection(Runnable runnable) {
        // Every runnable is queued first; if a connection attempt is already running, it waits for
        // that attempt's callback instead of starting another.
        pendingRequests.add(runnable);
        if (connecting) {
            return;
        }
        connecting = true;
        getBillingClient().startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // After destroy the connection is ended and the queued requests are left unrun.
                if (destroyed) {
                    endConnection();
                    Logger.debug("Billing Service Connection Setup finished. but already destroy");
                    return;
                }
                connecting = false;
                final int responseCode = result.getResponseCode();
                String debugMessage = result.getDebugMessage();
                Logger.debug("Billing Service Connection Setup finished. Response code: " + responseCode + " debugMessage: " + debugMessage);
                if (responseCode == BillingResponseCode.OK) {
                    // Set before the queued requests run so any request they start runs directly
                    // instead of being added to pendingRequests while this loop iterates it.
                    connected = true;
                    for (Runnable request : pendingRequests) {
                        request.run();
                    }
                } else {
                    // On a failed setup only RetryableRequest entries are told; plain Runnables
                    // are dropped when the queue is cleared below.
                    for (Runnable request : pendingRequests) {
                        if (request instanceof RetryableRequest) {
                            ((RetryableRequest) request).onSetupFailed(responseCode);
                        }
                    }
                }
                BillingManager.this.responseCode = responseCode;
                // A failed setup is also reported to both listeners as a failed purchase query,
                // even when the queued requests were not queries.
                if (responseCode != BillingResponseCode.OK) {
                    if (listener != null) {
                        listener.onQueryPurchasesFinished(new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), null));
                    }
                    if (queryListener != null) {
                        queryListener.onQueryPurchasesFinished(new PurchaseResult(StatusCode.getFromBillingResponseCode(responseCode), null));
                    }
                }
                // Empties the queue after it has been run or failed, ready for the next connection
                // attempt.
                pendingRequests.clear();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Logger.debug("Billing Service Disconnected...");
                // Both flags are reset so the next request goes through startServiceConnection
                // again and starts a fresh connection.
                connected = false;
                connecting = false;
                // Queued retryable requests get SERVICE_DISCONNECTED, and both listeners likewise
                // receive a failed query result with that code.
                for (Runnable request : pendingRequests) {
                    if (request instanceof RetryableRequest) {
                        ((RetryableRequest) request).onSetupFailed(BillingResponseCode.SERVICE_DISCONNECTED);
                    }
                }
                if (listener != null) {
                    listener.onQueryPurchasesFinished(new PurchaseResult(StatusCode.getFromBillingResponseCode(BillingResponseCode.SERVICE_DISCONNECTED), null));
                }
                if (queryListener != null) {
                    queryListener.onQueryPurchasesFinished(new PurchaseResult(StatusCode.getFromBillingResponseCode(BillingResponseCode.SERVICE_DISCONNECTED), null));
                }
                pendingRequests.clear();
            }
        });
    }

}
