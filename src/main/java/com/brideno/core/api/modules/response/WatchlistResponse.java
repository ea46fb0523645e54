/*
 * Same shape as the favourites reply. When Items is absent, responses stays as its empty initial
 * list.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's watchlist.
 */
public class WatchlistResponse {

    @SerializedName("Items")
    public List<BrowseResponse> responses = new ArrayList<>();
}
