/*
 * The Items array is parsed into BrowseResponse entries. The list starts empty, so a missing key
 * yields no entries.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's favourites.
 */
public class FavouritesResponse {

    @SerializedName("Items")
    public List<BrowseResponse> responses = new ArrayList<>();
}
