/*
 * Builds the JSON body for saving a purchase, where Gson writes each field under the key in its
 * @SerializedName annotation, so those strings, not the Java names, fix the wire format. The
 * constructor preloads the custom URL map, and callers fill the other fields through setters
 * before the body is serialized. Prices and day counts are kept as strings, so they go out as JSON
 * strings and no numeric check happens here.
 */
package com.brideno.refactor.usecase.data;

import com.google.gson.annotations.SerializedName;
import com.brideno.helper.GetPropertiesApp;

import java.util.Map;

public class SavePurchaseBody {
    @SerializedName("AppId")
    private String appId;
    @SerializedName("Platform")
    private String platform;
    @SerializedName("DataSource")
    private String dataSource;
    @SerializedName("Email")
    private String email;
    @SerializedName("Name")
    private String name;
    @SerializedName("Secret")
    private String secret;
    @SerializedName("PurchaseType")
    private String purchaseType;
    @SerializedName("OriginalTransactionId")
    private String originalTransactionId;
    @SerializedName("Token")
    private String token;
    @SerializedName("BundleId")
    private String bundleId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("SourceChannelId")
    private String sourceChannelId;
    @SerializedName("PurchaseCurrency")
    private String purchaseCurrency;
    /**
     * Stored as text, not a number, so a value such as "4.99" is sent as the string "4.99" and any
     * formatting is left to the caller.
     */
    @SerializedName("PriceUSD")
    private String priceUSD;
    @SerializedName("SubscriptionTrialDays")
    private String subscriptionTrialDays;

    /**
     * This key keeps a lowercase, underscored form unlike the others; the boxed Boolean lets the
     * flag stay null when never set, which under Gson's default settings leaves the key out
     * instead of sending false.
     */
    @SerializedName("opt_in")
    private Boolean opt_in;

    /**
     * Separate from SubscriptionTrialDays and sent under its own key; both go out if both are set,
     * and nothing here ties one to the other.
     */
    @SerializedName("TrialDays")
    private String trialDays;
    @SerializedName("PurchaseDateString")
    private String purchaseDateString;

    /**
     * Serialized as a nested object, for example {"CustomURL": {"key": "value"}}; there is no
     * getter or setter, so the constructor is the only place it is assigned.
     */
    @SerializedName("CustomURL")
    private Map<String, String> customURLs;

    @SerializedName("SourceProductId")
    private String sourceProductId;

    public SavePurchaseBody() {
        // Get allCustomUrl and set them variable nested {...CustomUrl:{key: value...}}
        Map<String, String> tempCustomUrls = GetPropertiesApp.getAllCustomUrlForBody();
        // Assigning only when the helper returns a map leaves the field null otherwise, so under
        // Gson's default settings the CustomURL key is omitted rather than sent as an empty
        // object.
        if (tempCustomUrls != null) customURLs = tempCustomUrls;
    }

    public String getSourceProductId() {
        return sourceProductId;
    }

    public void setSourceProductId(String sourceProductId) {
        this.sourceProductId = sourceProductId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getOriginalTransactionId() {
        return originalTransactionId;
    }

    public void setOriginalTransactionId(String originalTransactionId) {
        this.originalTransactionId = originalTransactionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSourceChannelId() {
        return sourceChannelId;
    }

    public void setSourceChannelId(String sourceChannelId) {
        this.sourceChannelId = sourceChannelId;
    }

    public String getPurchaseCurrency() {
        return purchaseCurrency;
    }

    public void setPurchaseCurrency(String purchaseCurrency) {
        this.purchaseCurrency = purchaseCurrency;
    }

    public String getPriceUSD() {
        return priceUSD;
    }

    public void setPriceUSD(String priceUSD) {
        this.priceUSD = priceUSD;
    }

    public String getSubscriptionTrialDays() {
        return subscriptionTrialDays;
    }

    public void setSubscriptionTrialDays(String subscriptionTrialDays) {
        this.subscriptionTrialDays = subscriptionTrialDays;
    }

    public String getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(String trialDays) {
        this.trialDays = trialDays;
    }

    public String getPurchaseDateString() {
        return purchaseDateString;
    }

    public void setPurchaseDateString(String purchaseDateString) {
        this.purchaseDateString = purchaseDateString;
    }

    /**
     * Getter and setter keep the underscored name so they line up with the field and its JSON key.
     */
    public Boolean getOpt_in() {
        return opt_in;
    }

    public void setOpt_in(Boolean opt_in) {
        this.opt_in = opt_in;
    }
}
