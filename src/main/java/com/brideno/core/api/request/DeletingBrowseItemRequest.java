/*
 * The item id goes to the superclass constructor and reaches the service through getParams.
 * request builds a map of query values and then chooses the watchlist or the favourite delete
 * call. Both calls receive the same app id, external customer id, item id and map.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Removes one item, by its id, from the customer's favourites or watchlist.
 */
public class DeletingBrowseItemRequest extends RetrofitRequestUseCase<Object, String> {
    /**
     * Fixed at construction. True picks the watchlist endpoint, and false picks favourites.
     */
    private final boolean isWatchlist;

    public DeletingBrowseItemRequest(String itemId, boolean isWatchlist) {
        super(itemId);
        this.isWatchlist = isWatchlist;
    }

    @Override
    protected Call<Object> request(Callback<Object> callback) {
        Map<String, String> params = new ArrayMap<>();
        String accessToken = SharedPreferences.getAccessToken();
        // AccessToken is left out of the map entirely when no token is stored, rather than sent
        // empty.
        if (!TextUtils.isEmpty(accessToken)) {
            params.put("AccessToken", accessToken);
        }
        // DataSource is added in every case, whether or not a token exists.
        params.put("DataSource", LVATabUtilities.getDataSource());
        if (isWatchlist) {
            return getService().deleteWatchlist(LVATabUtilities.getAppId(),
                    Utilities.getExternalCustomerID(), getParams(), params);
        }
        return getService().deleteFavorite(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(), getParams(), params);
    }
}
