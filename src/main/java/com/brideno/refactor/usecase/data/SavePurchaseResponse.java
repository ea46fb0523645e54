package com.brideno.refactor.usecase.data;

import com.google.gson.annotations.SerializedName;

/**
 * Server answer to a saved purchase: the customer it was recorded for.
 */
public class SavePurchaseResponse {
    @SerializedName("SourceCustomerId")
    private String sourceCustomerId;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("Email")
    private String email;
    @SerializedName("Name")
    private String name;
    @SerializedName("AccessToken")
    private String accessToken;

    /**
     * Falls back to CustomerId when the server sends no SourceCustomerId.
     */
    public String getSourceCustomerId() {
        return sourceCustomerId != null ? sourceCustomerId : customerId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
