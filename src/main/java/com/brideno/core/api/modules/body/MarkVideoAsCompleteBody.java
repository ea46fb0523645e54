/*
 * Request body that reports a completion event on an item. The caller sets the event date, time
 * zone, parent id, item type and source on the public fields before Gson serializes it.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;
import com.brideno.helper.GetPropertiesApp;

import java.util.Map;

public class MarkVideoAsCompleteBody {

    @SerializedName("SourceId")
    public String sourceId;

    @SerializedName("EventDate")
    public String eventDate;

    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("ItemParentId")
    public String itemParentId;

    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("UserTimeZone")
    public String userTimeZone;

    @SerializedName("EventType")
    public String eventType;

    @SerializedName("DataSource")
    public String dataSource;

    @SerializedName("CustomURL")
    private Map<String, String> customURLs;

    public MarkVideoAsCompleteBody() {
        // Custom URLs are read once, at construction; if the properties return null, customURLs
        // stays null.
        Map<String, String> allCustomUrl = GetPropertiesApp.getAllCustomUrlForBody();
        if (allCustomUrl != null) {
            customURLs = allCustomUrl;
        }
    }
}
