/*
 * Sends the given BrowseBody through putWatchlist with the app id and external customer id.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class PuttingWatchlistRequest
        extends RetrofitRequestUseCase<WatchlistResponse, BrowseBody> {
    public PuttingWatchlistRequest(BrowseBody browseBody) {
        super(browseBody);
    }

    @Override
    protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
        // No access token or custom entries are added here, unlike the watchlist GET request; the
        // body is sent as given.
        return getService().putWatchlist(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(),
                getParams());
    }
}
