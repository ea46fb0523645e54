package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * A passport granted for the user's credentials, and when it expires.
 */
public class PassportResponse {
    @SerializedName("PassportId")
    private String passportId;

    @SerializedName("Expires")
    private long expires;

    public String getPassportId() {
        return passportId;
    }

    public long getExpires() {
        return expires;
    }
}
