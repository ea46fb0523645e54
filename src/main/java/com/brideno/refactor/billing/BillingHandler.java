/*
 * Singleton that links the app's product catalogue to the Play Billing client. It connects through
 * a BillingClientLifecycle and receives setup, purchase-update and product-details callbacks. It
 * also keeps a map of app products keyed by ID. Once setup succeeds it asks for product details
 * for the products ready for sale, attaches them to the matching products, marks the rest not
 * ready, and moves querySkuDetailState from LOADING to COMPLETED or ERROR. Purchase launches read
 * those attached details, so products must be set and their details queried before
 * launchPurchaseFlow can start a billing flow.
 */
package com.brideno.refactor.billing;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.KajabiLoginFragment;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.RNKajabiSignUpScreen;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the connection-state, purchase-update and product-details listener at once, so every
 * billing callback lands in this one object.
 */
public class BillingHandler implements BillingClientStateListener, PurchasesUpdatedListener, ProductDetailsResponseListener {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BillingHandler INSTANCE;
    /**
     * One-shot hook run after product details are attached, then cleared; a later query only calls
     * it if it is set again.
     */
    private CompletedQuerySkuDetailCallback completedQuerySkuDetailCallback;
    /**
     * Marketing opt-in choice; stays null until setOpt_in is called while the
     * marketing-communication feature is on.
     */
    private Boolean opt_in;
    /**
     * App products keyed by ID. setupSkuDetailsForProduct matches Play product IDs against these
     * keys, and launchPurchaseFlow falls back to scanning getProductId when a key lookup misses.
     */
    private Map<String, Product> vidAppProducts = new HashMap<>();
    /**
     * Holds a QuerySkuDetailStatus value: PENDING at start, LOADING in queryProductDetails, then
     * COMPLETED or ERROR in onProductDetailsResponse; being atomic, a write from a billing
     * callback is seen by readers on other threads.
     */
    private final AtomicInteger querySkuDetailState = new AtomicInteger(QuerySkuDetailStatus.PENDING_QUERY_SKU_DETAIL);
    private final BillingClientLifecycle billingClientLifecycle;

    private BillingHandler() {
        billingClientLifecycle = new BillingClientLifecycle();
    }

    public void setCompletedQuerySkuDetailCallback(CompletedQuerySkuDetailCallback completedQuerySkuDetailCallback) {
        this.completedQuerySkuDetailCallback = completedQuerySkuDetailCallback;
    }

    @QuerySkuDetailStatus
    public int getQuerySkuDetailState() {
        return querySkuDetailState.get();
    }

    public static BillingHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BillingHandler();
        }
        return INSTANCE;
    }

    /**
     * Never returns null; apart from the empty-map case, it returns the field itself, so changes
     * made through it change what every lookup here sees.
     */
    public Map<String, Product> getVidAppProducts() {
        if (vidAppProducts == null) {
            return Collections.emptyMap();
        }
        return vidAppProducts;
    }

    public boolean hasProducts() {
        return vidAppProducts != null && vidAppProducts.size() > 0;
    }

    /**
     * Empties the map in place, so a caller still holding the map from getVidAppProducts sees it
     * empty too.
     */
    public void clearProducts() {
        if (this.vidAppProducts != null) {
            this.vidAppProducts.clear();
        }
    }

    /**
     * A null argument is ignored and the current map is kept; otherwise the given map replaces the
     * field by reference, without copying.
     */
    public void setVidAppProducts(Map<String, Product> vidAppProducts) {
        if (vidAppProducts == null) {
            return;
        }
        this.vidAppProducts = vidAppProducts;
    }

    public void startConnect() {
        billingClientLifecycle.startConnection(this);
    }

    public void disconnect() {
        billingClientLifecycle.disConnection();
    }

    public void init(Activity activity) {
        billingClientLifecycle.init(activity, this, this);
    }

    /**
     * BillingClientStateListener functions
     */

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Only an OK setup starts the follow-up work, in this order: query product details,
        // refresh rental statuses from the server, then query in-app purchases; any other code
        // does nothing.
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK) {
            queryProductDetails();
            // A failure in the rental refresh is printed and swallowed so the in-app purchase
            // query below still runs.
            try {
                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            billingClientLifecycle.queryPurchaseInApp();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnects straight away on each disconnect with this handler as listener, so a
        // successful reconnect runs onBillingSetupFinished and its queries again.
        if (billingClientLifecycle != null) billingClientLifecycle.startConnection(this);
    }

    /**
     * On OK with a list, this may open a login screen, then records and acknowledges or consumes
     * each completed purchase and returns to the app; every other outcome, including OK with a
     * null list, falls through to the failure log after the switch.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d("BillingLifecycle", "onPurchasesUpdated: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // OK with a null list is treated as a cancel: the break leads to the failure log
                // below instead of the return.
                if (purchases == null) {
                    Log.d("BillingLifecycle", "onPurchasesUpdated: null purchase list");
                    Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                    break;
                }
                Log.e("BRIDENO", "Success!");
                // For one data source that needs a password to log in, a login screen opens after
                // a purchase; the React Native screen is used when that migration feature is on.
                if (LVATabUtilities.getDataSource().equals("Kajabi")) {
                    if (LoginConfig.passwordRequiredForLogin()) {
                        if (ConditionUsingFeature.isRNMigrationContentScreens())
                            FullScreenNavigator.open(RNKajabiSignUpScreen.newInstance(), "login");
                        else
                            FullScreenNavigator.open(KajabiLoginFragment.newInstance(), "login");
                    }
                }
                for (Purchase purchase : purchases) {
                    // Pending and other non-purchased states are skipped without being recorded,
                    // acknowledged or consumed.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Log.i("BillingLifecycle", "onPurchasesUpdated: purchase not completed, state " + purchase.getPurchaseState());
                        continue;
                    }
                    Utilities.recordPurchasedProduct(purchase);
                    // Single-quantity purchases are acknowledged, others are consumed
                    if (purchase.getQuantity() == 1) {
                        // Already acknowledged purchases are skipped, so acknowledgement is only
                        // requested for new ones.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    int responseCode = billingResult.getResponseCode();
                                }
                            };

                            billingClientLifecycle.acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
                        }
                    } else {
                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                                int responseCode = billingResult.getResponseCode();
                            }
                        };
                        // Consuming a purchase whose quantity is not one lets the same product be
                        // bought again.
                        billingClientLifecycle.consumeAsync(purchase, consumeResponseListener);
                    }
                }
                // Runs once after the whole list is handled; the return keeps the success path
                // away from the failure log below.
                Utilities.returnToAppAfterPurchaseComplete();
                return;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i("BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                Log.e("BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            default:
                break;
        }
        // Reached for every non-OK code and for OK with a null list; each returned purchase's JSON
        // is logged when a list came back.
        Log.e("BRIDENO", "Purchase failed (" + responseCode + ") with message - " + debugMessage);
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                Log.d("BillingLifecycle", "onPurchasesUpdated: " + purchase.getOriginalJson());
            }
        }
    }

    /**
     * State goes to LOADING before the async call, and the response later sets COMPLETED or ERROR.
     * Only products from BillingUtilities.getProducts are queried, so products already not ready
     * for sale get no details and are marked not ready again.
     */
    public void queryProductDetails() {
        querySkuDetailState.set(QuerySkuDetailStatus.LOADING_QUERY_SKU_DETAIL);
        billingClientLifecycle.queryProductDetailsAsync(BillingUtilities.getProducts(), this);
    }

    /**
     * Attaches the queried product details to the matching products.
     * */
    private void setupSkuDetailsForProduct(@Nullable List<ProductDetails> skuDetails) {
        Log.d("BillingLifecycle", "setupSkuDetailsForProduct: ========");

        // A null or empty list skips matching but still runs the marking pass and the callback
        // below.
        if (skuDetails != null && !skuDetails.isEmpty()) {
            for (ProductDetails productDetails : skuDetails) {
                Log.d("BillingLifecycle", "setupSkuDetailsForProduct: " + productDetails.toString());
                // Details are matched by Play product ID against the map keys; details with no
                // matching key are dropped.
                Product product = vidAppProducts.get(productDetails.getProductId());
                if (product != null) {
                    product.setProductDetails(productDetails);
                }
            }
        }

        /** Mark products without Google Play details as not ready for sale. */
        Collection<Product> values = vidAppProducts.values();
        for (Product product : values) {
            if (product.getProductDetails() == null) product.setReadyForSale("no");
        }

        // This runs inside onProductDetailsResponse before the state is set to COMPLETED, so the
        // callback still sees LOADING.
        if (completedQuerySkuDetailCallback != null) {
            completedQuerySkuDetailCallback.onCompletedQuerySkuDetail();
            completedQuerySkuDetailCallback = null;
        }
    }

    public void launchPurchaseFlow(String sku) {
        Log.e("BRIDENO", "launchPurchaseFlow - " + sku);
        // Looks up by map key first, then by each product's getProductId; if neither matches,
        // nothing launches and no error is reported.
        Product product = vidAppProducts.get(sku);
        if (product == null) {
            for (Product productByGoogleId : vidAppProducts.values()) {
                if (productByGoogleId.getProductId().equals(sku)) {
                    launchPurchaseFlowProduct(productByGoogleId);
                    return;
                }
            }
            return;
        }
        launchPurchaseFlowProduct(product);
    }

    private void launchPurchaseFlowProduct(Product product) {
        // A subscription launches only when its Play details are attached; otherwise nothing
        // happens.
        if (product.getProductType().equals("subscription")) {
            if (product.getProductDetails() != null) {
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                productDetailsParamsBuilder.setProductDetails(product.getProductDetails());
                // Uses the offer holding the cheapest pricing phase; with no offers the token is
                // empty and is not set.
                String offerToken = leastPricedOfferToken(product.getProductDetails().getSubscriptionOfferDetails());
                if (!TextUtils.isEmpty(offerToken)) {
                    // An offer token is required for subscriptions.
                    productDetailsParamsBuilder.setOfferToken(offerToken);
                }
                productDetailsParamsList.add(productDetailsParamsBuilder.build());
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                // The flow is launched from the shared main activity, not from an activity passed
                // in.
                billingClientLifecycle.launchBillingFlow(LVATabUtilities.mainActivity, billingFlowParams);
            }
        } else {
            // Non-subscription purchases ignore the product argument and buy the product keyed by
            // LVATabUtilities.productBeingPurchased. For example, launchPurchaseFlow("a") for a
            // one-time product "a" while productBeingPurchased is "b" starts a flow for "b".
            Product productBeingPurchased = vidAppProducts.get(LVATabUtilities.productBeingPurchased);
            boolean isEmailCaptureShouldPurchase = productBeingPurchased != null && productBeingPurchased.getProductType().equals("email-capture");
            // An email-capture product, a productBeingPurchased with no map entry, or missing
            // details all end with no billing flow.
            if (!isEmailCaptureShouldPurchase && productBeingPurchased != null && productBeingPurchased.getProductDetails() != null) {
                {
                    BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                            // retrieve a value for "product" by calling queryProductDetailsAsync()
                            .setProductDetails(productBeingPurchased.getProductDetails())
                            .build();

                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(productDetailsParams);

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    billingClientLifecycle.launchBillingFlow(LVATabUtilities.mainActivity, billingFlowParams);
                }
            }
        }
    }

    /**
     * If any product is marked purchased through Google Play, the subscription alert is shown once
     * and the loop stops. Otherwise two named data sources open Play's subscription page, and
     * other sources show the alert only when the app offers subscription purchases.
     */
    public void manageMySubscription() {
        Collection<Product> values = vidAppProducts.values();
        boolean isSubActiveGooglePlay = false;
        if (values != null && !values.isEmpty()) {
            for (Product product : values) {
                if (product.getPurchasedGooglePlay()) {
                    ShowDialogMessage.showAlertSubscription();
                    isSubActiveGooglePlay = true;
                    break;
                }
            }
        }
        if (!isSubActiveGooglePlay) {
            if (LVATabUtilities.getDataSource().equals("Uscreen") || LVATabUtilities.getDataSource().equals("VidApp")) {
                LVATabUtilities.openMySubscriptionsInGooglePlay();
            } else if (Utilities.appOffersSubscriptionPurchases()) {
                ShowDialogMessage.showAlertSubscription();
            }
        }
    }

    /**
     * The value is dropped while the marketing-communication feature is off, so getOpt_in keeps
     * returning the earlier value, null at start.
     */
    public void setOpt_in(Boolean opt_in) {
        if (ConditionUsingFeature.isEnableMarketingCommunicationInPurchaseScreen()) {
            this.opt_in = opt_in;
        }
    }

    public Boolean getOpt_in() {
        return opt_in;
    }

    /**
     * ProductDetailsResponseListener functions
     */
    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
        // On OK the details are attached before the state becomes COMPLETED, so a reader who sees
        // COMPLETED finds them in place; every other code, cancel included, sets ERROR.
        if (billingResult == null) {
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                setupSkuDetailsForProduct(list);
                querySkuDetailState.set(QuerySkuDetailStatus.COMPLETED_QUERY_SKU_DETAIL);
                return;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Log.i("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Log.e("BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                break;
        }

        querySkuDetailState.set(QuerySkuDetailStatus.ERROR_QUERY_SKU_DETAIL);
    }

    /**
     * Returns the token of the offer that holds the single cheapest pricing phase across all
     * offers, or "" when there are none; on a tie the first one seen wins because the comparison
     * is strict. Example: offer A has phases of 0 and 9,990,000 micros and offer B has 4,990,000;
     * A's free phase is lowest, so A's token is returned.
     */
    public String leastPricedOfferToken(List<ProductDetails.SubscriptionOfferDetails> offerDetails) {
        String offerToken = "";
        if (offerDetails == null || offerDetails.isEmpty()) {
            return offerToken;
        }
        long leastPricedOffer = Long.MAX_VALUE;

        for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
            for (ProductDetails.PricingPhase pricingPhase : offerDetail.getPricingPhases().getPricingPhaseList()) {
                if (pricingPhase.getPriceAmountMicros() < leastPricedOffer) {
                    leastPricedOffer = pricingPhase.getPriceAmountMicros();
                    offerToken = offerDetail.getOfferToken();
                }

            }
        }
        return offerToken;
    }

    /**
     * For subscriptions, returns the formatted price of the most expensive pricing phase across
     * all offers; for other types, the one-time price. It returns "" for a null product, missing
     * details, no offers, or when every phase is 0 micros, since the strict comparison starts at
     * 0. Example: phases of 0 and 9,990,000 give the 9,990,000 phase's price.
     */
    public String highestPricedFormatPrice(Product product) {
        String formattedPrice = "";
        if (product == null) {
            return formattedPrice;
        }
        ProductDetails productDetails = product.getProductDetails();
        if (productDetails == null) {
            return formattedPrice;
        }
        if (product.getProductType().equals("subscription")) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
            if (offerDetails == null || offerDetails.isEmpty()) {
                return formattedPrice;
            }
            long highestPricedOffer = 0;
            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                for (ProductDetails.PricingPhase pricingPhase : offerDetail.getPricingPhases().getPricingPhaseList()) {
                    if (pricingPhase.getPriceAmountMicros() > highestPricedOffer) {
                        highestPricedOffer = pricingPhase.getPriceAmountMicros();
                        formattedPrice = pricingPhase.getFormattedPrice();
                    }
                }
            }
        } else {
            ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
            if (offerDetails != null) {
                return offerDetails.getFormattedPrice();
            }
        }
        return formattedPrice;
    }

}
