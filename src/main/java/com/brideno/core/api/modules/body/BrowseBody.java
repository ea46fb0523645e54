/*
 * Request body for a browse call. Callers set the video, item and source ids, the access token and
 * the data source on its public fields. Gson then serializes them under the capitalized keys.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;
import com.brideno.helper.GetPropertiesApp;

import java.util.Map;

public class BrowseBody {

    @SerializedName("VideoId")
    public String videoId;

    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("SourceItemId")
    public String sourceItemId;

    @SerializedName("SourceVideoId")
    public String sourceVideoId;

    @SerializedName("AccessToken")
    public String accessToken;

    @SerializedName("DataSource")
    public String dataSource;

    @SerializedName("CustomURL")
    private Map<String, String> customURLs;

    public BrowseBody() {
        // The custom URL map is read from the app properties here; if that lookup gives null,
        // CustomURL stays null.
        Map<String, String> allCustomUrl = GetPropertiesApp.getAllCustomUrlForBody();
        if (allCustomUrl != null) {
            customURLs = allCustomUrl;
        }
    }
}
