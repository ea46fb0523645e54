package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * A product the customer bought outside the app, as listed in the login answer.
 */
public class ProductResponse {
    @SerializedName("SourceProductId")
    private String sourceProductId;
    @SerializedName("ProductId")
    private String productId;
    @SerializedName("PurchaseDate")
    private String purchaseDate;

    public String getSourceProductId() {
        return sourceProductId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseDate() {
        return purchaseDate == null ? "" : purchaseDate;
    }
}
