/*
 * Wraps a Google Play Billing BillingClient for connecting, querying product details, launching
 * purchases and reconciling owned purchases. init must run first, because the other methods except
 * disConnection dereference the client without a null check. queryPurchaseInApp fires two
 * asynchronous queries, one for subscriptions and one for in-app products. Their callbacks
 * acknowledge or consume purchases and append results to the shared purchaseList. The
 * AtomicInteger counts finished callbacks, so only the second delivers the combined list to
 * BillingUtilities and then resets both.
 */
package com.brideno.refactor.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.brideno.core.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class BillingClientLifecycle {
    private static final String TAG = "BillingLifecycle";

    private BillingClient billingClient;

    /**
     * Shared by both purchase query callbacks and emptied after each combined delivery.
     */
    List<Purchase> purchaseList = new ArrayList<>();
    /**
     * Counts completed purchase queries in the current round. Reaching 2 means both callbacks are
     * done, in either order.
     */
    AtomicInteger queryPurchase = new AtomicInteger(0);

    /**
     * Each call replaces the client, so any earlier instance should already be disconnected.
     * Purchase updates go to the given PurchasesUpdatedListener.
     */
    void init(@NonNull Activity activity, BillingClientStateListener billingClientStateListener, PurchasesUpdatedListener purchasesUpdatedListener) {
        Log.d(TAG, "ON_CREATE");
        // Since the BillingClient can only be used once, a new instance is created here
        // after the previous connection has been ended.

        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Skipped when the client is already ready, so repeated calls do not open a second connection.
     */
    void startConnection(BillingClientStateListener billingClientStateListener) {
        if (!billingClient.isReady()) {
            Log.d(TAG, "BillingClient: Start connection...");
            billingClient.startConnection(billingClientStateListener);
        }
    }

    void disConnection() {
        Log.d(TAG, "ON_DESTROY");
        // The null check lets this run safely before init has created a client.
        if (billingClient != null && billingClient.isReady()) {
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    /**
     * Does nothing when either argument is null. An empty list still sends a query with no
     * products.
     */
    void queryProductDetailsAsync(List<Product> skus, ProductDetailsResponseListener productDetailsResponseListener) {
        if (skus != null && productDetailsResponseListener != null) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (Product sku : skus) {
                // The product type is compared case-insensitively: "subscription" or
                // "Subscription" maps to SUBS, and any other value maps to INAPP.
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku.getSku())
                        .setProductType(sku.getProductType().equalsIgnoreCase("subscription") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                        .build());
            }
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            billingClient.queryProductDetailsAsync(params, productDetailsResponseListener);
        }
    }

    /**
     * Not being ready is only logged, so the launch is still attempted and its response code is
     * returned for the caller to act on.
     */
    int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int response = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + response + " " + debugMessage);
        return response;
    }

    /**
     * Both queries run concurrently, and neither callback knows which finishes first; the shared
     * counter decides when the result is complete.
     */
    void queryPurchaseInApp() {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        Log.d(TAG, "onQueryPurchasesResponse SUBS: " + list.size());
                        for (Purchase purchase : list) {
                            // Only subscriptions that are purchased and not yet acknowledged are
                            // acknowledged, and the acknowledge result is read but not acted on.
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                        @Override
                                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                            billingResult.getResponseCode();
                                        }
                                    };
                                    acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
                                }
                            }
                        }
                        // Every returned subscription is added, whatever its state, not just the
                        // purchased ones.
                        purchaseList.addAll(list);
                        // Worked example: if the SUBS callback finishes first, the count goes 0 to
                        // 1 and nothing is delivered. The later INAPP callback then takes it to 2
                        // and delivers both lists together.
                        if (queryPurchase.incrementAndGet() == 2) {
                            Log.d(TAG, "onQueryPurchasesResponse onQueryInventoryFinished: ");
                            BillingUtilities.onQueryInventoryFinished(purchaseList);
                            // Clearing and resetting here lets the next queryPurchaseInApp call
                            // start a fresh round from zero.
                            purchaseList.clear();
                            queryPurchase.set(0);
                        }
                    }
                });

        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        Log.d(TAG, "onQueryPurchasesResponse Inapp: " + list.size());
                        // Every returned in-app purchase is consumed regardless of its state, so
                        // in-app products are handled as consumables. The consume result is read
                        // and discarded.
                        for (Purchase purchaseInApp : list) {
                            ConsumeResponseListener listener = (billingResultConsume, purchaseToken) -> billingResultConsume.getResponseCode();
                            consumeAsync(purchaseInApp, listener);
                        }
                        // Added to the shared list before the counter check, so the delivered list
                        // holds this query's purchases.
                        purchaseList.addAll(list);
                        if (queryPurchase.incrementAndGet() == 2) {
                            Log.d(TAG, "onQueryPurchasesResponse onQueryInventoryFinished: ");
                            BillingUtilities.onQueryInventoryFinished(purchaseList);
                            purchaseList.clear();
                            queryPurchase.set(0);
                        }
                    }
                });
    }

    /**
     * Consumption is identified only by the purchase token, and the outcome reaches the listener
     * asynchronously.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeResponseListener listener) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledgement is keyed by the purchase token, and the result arrives asynchronously on the
     * listener.
     */
    public void acknowledgePurchase(final Purchase purchase, final AcknowledgePurchaseResponseListener listener) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }
}
