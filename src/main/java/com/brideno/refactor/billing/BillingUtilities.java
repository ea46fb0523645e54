/*
 * Static helpers for billing: building the product list sent for a details query, and handling the
 * result of an in-app purchase query. Both read the product map of the BillingHandler singleton.
 * The query handler flags matched products as bought through Google Play, stores the purchase on
 * them, and asks for a save when the server reports none. It then refreshes purchase state
 * depending on whether the user is signed in.
 */
package com.brideno.refactor.billing;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.CreateAccountFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.SavedSuccessPurchaseUseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BillingUtilities {

    /**
     * Collects products flagged ready for sale, capped at 19; the map's iteration order decides
     * which products are dropped past the cap.
     */
    public static List<Product> getProducts() {
        List<Product> productIds = new ArrayList<>();

        Set<String> ids = BillingHandler.getInstance().getVidAppProducts().keySet();

        for (Product product : BillingHandler.getInstance().getVidAppProducts().values()) {
            if (product.isReadyForSale()) {
                if (productIds.size() < 19) {
                    productIds.add(product);
                }
            }
        }

        return productIds;
    }

    /**
     * Skips purchases that are not completed. For each SKU of a completed purchase, it flags the
     * matching product as bought through Google Play and stores the purchase on it; SKUs with no
     * product are only logged.
     */
    public static void onQueryInventoryFinished(@Nullable List<Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    Log.d("BillingLifecycle", "onQueryInventoryFinished: purchase not completed, state " + purchase.getPurchaseState());
                    continue;
                }
                ArrayList<String> ids = purchase.getSkus();
                for (String id : ids) {
                    Log.d("BillingLifecycle", "onQueryInventoryFinished: " + purchase.getOriginalJson());
                    Product purchasedProduct = BillingHandler.getInstance().getVidAppProducts().get(id);
                    Log.d("BillingLifecycle", "onQueryInventoryFinished: sku" + id);
                    Log.d("BillingLifecycle", "onQueryInventoryFinished: " + purchasedProduct);
                    if (purchasedProduct != null) {
                        purchasedProduct.setPurchasedGooglePlay(true);
                        purchasedProduct.setGooglePlayPurchase(purchase);
                        // Checks whether this order ID already has a saved purchase; only an empty
                        // response leads to a save, and only when the user has a customer email or
                        // an external customer ID.
                        SavedSuccessPurchaseUseCase.isSaveSuccessPurchase(purchase.getOrderId(), new SavedSuccessPurchaseUseCase.EmptyResponse() {
                            @Override
                            public void onCallBack(boolean isEmptyResponse) {
                                Log.e("BRIDENO", "SavedSuccessPurchaseUseCase CallBack");
                                if (isEmptyResponse) {
                                    Log.e("BRIDENO", "Empty response");
                                    if (TextUtils.isEmpty(Utilities.getCustomerEmail()) && TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
                                        Log.e("BRIDENO", "NOT saving purchase");
                                    } else {
                                        Log.e("BRIDENO", "Saving purchase");
                                        Utilities.savePurchase(purchase, id);
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // For one specific app with no customer email, a background thread loops until the
            // main activity finishes setup, then clears the product being purchased and opens
            // account creation.
            if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && Utilities.getCustomerEmail().equals("")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!LVATabUtilities.mainActivity.isDoneSetup) {
                        }
                        LVATabUtilities.productBeingPurchased = "";
                        FullScreenNavigator.open(new CreateAccountFragment(), "FBFMAccountCreationScreen");
                    }
                }).start();
            }
            Log.e("BRIDENO", "Query purchase - Google Play - COMPLETE.");
        }
        // Runs whether or not any purchases came back: signed-in users fetch external purchases
        // through the integration when it exists, and everyone else gets
        // updatePurchasedValuesAndRefresh.
        if (Utilities.userIsSignedIn()) {
            if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
                LVATabUtilities.mainActivity.getIntegrationVidApp().getExternalPurchases();
            }
        } else {
            Utilities.updatePurchasedValuesAndRefresh();
        }
        Log.d("BillingLifecycle", "onQueryInventoryFinished: ");
    }
}
