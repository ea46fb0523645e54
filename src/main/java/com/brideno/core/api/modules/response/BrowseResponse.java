/*
 * Gson fills the public fields from each entry of a favourites or watchlist array. Keys missing
 * from an entry leave the strings null and id at 0.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

/**
 * One favourite or watchlist entry as the server lists it.
 */
public class BrowseResponse {

    /**
     * Numeric id of the entry itself, held as a long and separate from the string ItemId.
     */
    @SerializedName("Id")
    public long id;

    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("VideoId")
    public String videoId;

    @SerializedName("SourceItemId")
    public String sourceItemId;

    @SerializedName("SourceVideoId")
    public String sourceVideoId;

    @SerializedName("DataSource")
    public String dataSource;
}
