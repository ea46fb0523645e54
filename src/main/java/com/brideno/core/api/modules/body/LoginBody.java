/*
 * Login request body serialized by Gson. App id and data source are filled from LVATabUtilities
 * when the object is built, and the platform is fixed to "Android". Email, secret and the no-cache
 * value must be set through the setters before the body is sent.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;

import java.util.Map;

public class LoginBody {

    @SerializedName("Email")
    private String email;

    @SerializedName("Secret")
    private String secret;

    @SerializedName("NoCache")
    private String noCache;

    @SerializedName("AppId")
    private String appId = LVATabUtilities.getAppId();

    @SerializedName("Platform")
    private String platform = "Android";

    @SerializedName("DataSource")
    private String dataSource = LVATabUtilities.getDataSource();

    @SerializedName("CustomURL")
    private Map<String, String> customURLs;

    public LoginBody() {
        // Same lookup as the other bodies: a null map from the properties leaves CustomURL unset.
        Map<String, String> allCustomUrl = GetPropertiesApp.getAllCustomUrlForBody();
        if (allCustomUrl != null) {
            customURLs = allCustomUrl;
        }
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNoCache(String noCache) {
        this.noCache = noCache;
    }
}
