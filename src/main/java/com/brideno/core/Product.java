/*
 * Holds one store product's catalogue fields and answers three questions: what content it unlocks,
 * whether the user owns it, and which billing identifiers it maps to. includesItem checks this
 * product's own item map and the shared LVATabUtilities video and tab maps. Ownership combines an
 * in-memory flag with a SharedPreferences boolean keyed by "Purchased" plus productId, so it
 * survives restarts; reading or writing it needs LVATabUtilities.mainActivity to be set. Once
 * ProductDetails is attached, getPrice asks BillingHandler for the price instead of using the
 * stored string.
 */
package com.brideno.core;

import static android.content.Context.MODE_PRIVATE;

import android.text.TextUtils;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.billing.data.IProduct;
import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.Map;

public class Product implements IProduct {

    private String productId;
    private String productType;
    private String displayName;
    /**
     * Kept separately from displayName; getDisplayName never reads this field.
     */
    private String finalDisplayName;
    private String subscriptionDuration;
    private String description;
    private String price;
    private String subscriptionTrial;
    private String subscriptionDisplay;
    private String trialDisplay;
    /**
     * When non-empty, this overrides displayName in getDisplayName.
     */
    private String customDisplayName;

    public String getFinalDisplayName() {
        return ObjectPool.valueString(finalDisplayName);
    }

    public void setFinalDisplayName(String finalDisplayName) {
        this.finalDisplayName = finalDisplayName;
    }

    private String priceTier;
    private String rentalDays;
    private String readyForSale;
    private String referenceName;
    private String isIndividualPurchase;
    private String dataSource;
    private String sourceProductId;
    private String purchaseDate;
    private String subscriptionGroup;
    /**
     * Stored independently of the priceUSD string; nothing in this class converts one into the
     * other.
     */
    private double priceFloatUSD;

    public double getPriceFloatUSD() {
        return priceFloatUSD;
    }

    public void setPriceFloatUSD(double priceFloatUSD) {
        this.priceFloatUSD = priceFloatUSD;
    }

    /**
     * Only the in-memory half of ownership; getPurchased also ORs in the persisted flag.
     */
    private Boolean purchased = false;
    private Boolean purchasedGooglePlay = false;
    private Boolean purchasedExternal = false;

    /**
     * Keyed by string; includesItem uses each value's type and childId. setProductItems replaces
     * this reference instead of copying entries.
     */
    Map<String, ProductItem> productItems = new HashMap<>();

    /**
     * Held for callers; getPurchased does not consult it.
     */
    private Purchase googlePlayPurchase;
    private String priceUSD;

    public String getCustomDisplayName() {
        return ObjectPool.valueString(customDisplayName);
    }

    public void setCustomDisplayName(String customDisplayName) {
        this.customDisplayName = customDisplayName;
    }

    public String getSubscriptionGroup() {
        return ObjectPool.valueString(subscriptionGroup);
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    /**
     * Stays null until setProductDetails runs; while it is null, getPrice returns the stored price
     * string.
     */
    private ProductDetails productDetails;

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * First checks whether the requested video names this product directly (case-insensitive id
     * match). It then walks every product item and accepts the first one that matches. The query
     * type must be non-null.
     */
    public boolean includesItem(String type, String childId) {
        if (type.equals("video") && LVATabUtilities.vidAppVideos.get(childId) != null) {
            Video video = LVATabUtilities.vidAppVideos.get(childId);
            if (getProductId().equalsIgnoreCase(video.getProductId())) {
                return true;
            }
        }

        for (Map.Entry<String, ProductItem> productItemEntry : productItems.entrySet()) {
            ProductItem productItem = productItemEntry.getValue();
            // An item of type "all" (any case) covers every type and id.
            boolean productItemIsAll = productItem.getType().equalsIgnoreCase("all");
            // "tab" and "collection" are interchangeable on both sides; for example, item
            // ("collection","42") matches the query ("tab","42").
            boolean productTypeMatch = (productItem.getType().equals("video") && type.equals("video"))
                    || (productItem.getType().matches("tab|collection") && type.matches("tab|collection"));
            boolean productItemMatch = productItem.getChildId().equals(childId);
            if (productItemIsAll || (productTypeMatch && productItemMatch)) {
                return true;
            }
            // This runs for every item whatever its type, so a product item whose childId names a
            // tab also covers anything that tab reports through containsChildId.
            Tab tab = LVATabUtilities.vidAppTabs.get(productItemEntry.getValue().getChildId());
            if (tab != null) {
                if (tab.containsChildId(childId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSubscription() {
        return getProductType().equals("subscription");
    }

    public boolean isBuyToOwn() {
        return getProductType().equals("purchase");
    }

    public String getProductId() {
        return ObjectPool.valueString(productId);
    }

    /**
     * For example, subscription "Gold" with tier "A" gives "gold.A", and purchase "Gold" gives
     * "gold"; only the id part is lowercased here.
     */
    public String getProductIdWithPriceTierAppendedForSubscriptions() {
        return getProductType().equals("subscription") ? getProductId().toLowerCase() + "." + getPriceTier() : getProductId().toLowerCase();
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getReferenceName() {
        return ObjectPool.valueString(referenceName);
    }

    public void setReferenceName(String referenceName) {
        this.referenceName = referenceName;
    }

    public String getProductType() {
        return ObjectPool.valueString(productType);
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getReadyForSale() {
        return ObjectPool.valueString(readyForSale);
    }

    public void setReadyForSale(String readyForSale) {
        this.readyForSale = readyForSale;
    }

    public String getPriceTier() {
        return ObjectPool.valueString(priceTier);
    }

    public void setPriceTier(String priceTier) {
        this.priceTier = priceTier;
    }

    /**
     * customDisplayName is checked raw, so any non-empty custom name wins over displayName.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(customDisplayName)) {
            return customDisplayName;
        }
        return ObjectPool.valueString(displayName);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return ObjectPool.valueString(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRentalDays() {
        return ObjectPool.valueString(rentalDays);
    }

    public void setRentalDays(String rentalDays) {
        this.rentalDays = rentalDays;
    }

    public String getSubscriptionDuration() {
        return ObjectPool.valueString(subscriptionDuration);
    }

    public void setSubscriptionDuration(String subscriptionDuration) {
        this.subscriptionDuration = subscriptionDuration;
    }

    public String getSubscriptionTrial() {
        return ObjectPool.valueString(subscriptionTrial);
    }

    public void setSubscriptionTrial(String subscriptionTrial) {
        this.subscriptionTrial = subscriptionTrial;
    }

    public String getIsIndividualPurchase() {
        return ObjectPool.valueString(isIndividualPurchase);
    }

    public void setIsIndividualPurchase(String isIndividualPurchase) {
        this.isIndividualPurchase = isIndividualPurchase;
    }

    public String getDataSource() {
        return ObjectPool.valueString(dataSource);
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceProductId() {
        return ObjectPool.valueString(sourceProductId);
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public String getSubscriptionDisplay() {
        return ObjectPool.valueString(subscriptionDisplay);
    }

    public void setSubscriptionDisplay(String subscriptionDisplay) {
        this.subscriptionDisplay = subscriptionDisplay;
    }

    public String getTrialDisplay() {
        return ObjectPool.valueString(trialDisplay);
    }

    public void setTrialDisplay(String trialDisplay) {
        this.trialDisplay = trialDisplay;
    }

    public Map<String, ProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(Map<String, ProductItem> productItems) {
        this.productItems = productItems;
    }

    public Product() {

    }

    /**
     * The persisted flag is read before anything else, so ownership recorded in an earlier session
     * counts even when the in-memory flag is false.
     */
    public Boolean getPurchased() {
        boolean localMarkedPurchased = LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE)
                .getBoolean("Purchased" + productId, false);

        // Products of type "email-capture" count as owned whenever the user is signed in, with or
        // without a purchase flag.
        if (!purchased && getProductType().equals("email-capture") && (Utilities.userIsSignedIn())) {
            return true;
        }

        return purchased || localMarkedPurchased;

    }

    public void setPurchased(Boolean purchased) {

        // The field is set first and the same value is then written under "Purchased" plus the
        // current productId. commit writes synchronously, and its boolean result is not checked.
        this.purchased = purchased;

        //store local boolean to identify if previously purchased
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), MODE_PRIVATE).edit()
                .putBoolean("Purchased" + productId, purchased)
                .commit();
    }

    /**
     * Resets both the in-memory and the persisted ownership through setPurchased, plus
     * purchasedExternal; purchasedGooglePlay and googlePlayPurchase are left unchanged.
     */
    public void clearPurchase() {
        setPurchased(false);
        purchasedExternal = false;
    }

    public String getPrice() {
        // When ProductDetails is present, BillingHandler formats the price from this product;
        // otherwise the stored string is returned.
        return productDetails != null ? BillingHandler.getInstance().highestPricedFormatPrice(this) : ObjectPool.valueString(price);
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /**
     * The stored value is only read while productDetails is null.
     */
    @Deprecated
    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUSD() {
        return ObjectPool.valueString(priceUSD);
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public Boolean getPurchasedGooglePlay() {
        return purchasedGooglePlay;
    }

    public void setPurchasedGooglePlay(Boolean purchasedGooglePlay) {
        this.purchasedGooglePlay = purchasedGooglePlay;
    }

    public Boolean getPurchasedExternal() {
        return purchasedExternal;
    }

    public void setPurchasedExternal(Boolean purchasedExternal) {
        this.purchasedExternal = purchasedExternal;
    }

    public Purchase getGooglePlayPurchase() {
        return googlePlayPurchase;
    }

    public void setGooglePlayPurchase(Purchase googlePlayPurchase) {
        this.googlePlayPurchase = googlePlayPurchase;
    }

    public Boolean hasTrialPeriod() {
        // Any non-empty trial text counts except exactly "0" or text containing "No free". For
        // example, "7 days" gives true and "No free trial" gives false.
        if ((!getSubscriptionTrial().isEmpty()) && (!getSubscriptionTrial().equals("0")) && (!getSubscriptionTrial().contains("No free"))) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isAvailableForSale() {
        // Exact, case-sensitive match: "Yes" gives false here, but true from isReadyForSale, which
        // lowercases first.
        if (getReadyForSale().equals("yes")) {
            return true;
        } else {
            return false;
        }
    }

    public String getPurchaseDate() {
        return ObjectPool.valueString(purchaseDate);
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    @Override
    public boolean isReadyForSale() {
        return getReadyForSale().toLowerCase().equals("yes");
    }

    @Override
    public String getSku() {
        // Lowercases the whole SKU again, so the tier part follows suit: "Gold" with tier "A"
        // becomes "gold.a".
        return getProductIdWithPriceTierAppendedForSubscriptions().toLowerCase();
    }

    @Override
    public String getSkuType() {
        // Every type except exactly "purchase", including "email-capture", maps to "subs".
        return getProductType().equals("purchase") ? "inapp" : "subs";
    }
}
