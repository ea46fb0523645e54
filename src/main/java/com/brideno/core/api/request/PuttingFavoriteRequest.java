/*
 * Request use case whose only call puts a favourite for the current app id and external customer
 * id.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class PuttingFavoriteRequest
        extends RetrofitRequestUseCase<FavouritesResponse, BrowseBody> {
    public PuttingFavoriteRequest(BrowseBody browseBody) {
        super(browseBody);
    }

    /**
     * Adds the item of the body to the customer's favourites; the reply lists them all.
     */
    @Override
    protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
        // The body given to the constructor comes back through getParams. Unlike the delete
        // request, no access token or data source is added here.
        return getService().putFavorite(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(),
                getParams());
    }
}
