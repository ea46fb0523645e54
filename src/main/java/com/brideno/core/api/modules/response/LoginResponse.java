/*
 * Gson model of the login reply: access token, email, name, products, watched items, image source
 * and an error string. Getters return the parsed fields as they are, except two: getError passes
 * the error through ObjectPool.valueString, and getSourceCustomerId falls back to the numeric id.
 */
package com.brideno.core.api.modules.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brideno.utilities.ObjectPool;

import java.util.List;

public class LoginResponse {
    @SerializedName("AccessToken")
    private String accessToken;

    @SerializedName("Email")
    private String email;

    @SerializedName("Name")
    private String name;

    @SerializedName("error")
    private String error;

    @SerializedName("Products")
    private List<ProductResponse> products = null;

    @SerializedName("DataSource")
    private String dataSource;

    @SerializedName("SourceCustomerId")
    private String sourceCustomerId;

    /**
     * Primitive int, so it is 0 when the JSON has no CustomerId.
     */
    @SerializedName("CustomerId")
    private int customerId;

    @SerializedName("ImageSource")
    private String imageSource;

    @SerializedName("Watched")
    private List<WatchedResponse> watchedResponses;

    public List<WatchedResponse> getWatchedResponses() {
        return watchedResponses;
    }

    public void setWatchedResponses(List<WatchedResponse> watchedResponses) {
        this.watchedResponses = watchedResponses;
    }

    public String getSourceCustomerId() {
        // Returns SourceCustomerId when it is non-empty, otherwise the numeric id as text. A null
        // or empty SourceCustomerId with CustomerId 42 gives "42", and with neither field present
        // the result is "0".
        return !TextUtils.isEmpty(sourceCustomerId) ? sourceCustomerId : String.valueOf(customerId);
    }

    /**
     * @return The products
     */
    public List<ProductResponse> getProducts() {
        return products;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getError() {
        return ObjectPool.valueString(error);
    }
}
