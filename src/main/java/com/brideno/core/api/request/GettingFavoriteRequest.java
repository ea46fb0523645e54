/*
 * Fetches the favourites list. It sends the stored access token, the current data source and any
 * configured custom entries as query overrides, along with the app id and external customer id.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingFavoriteRequest extends RetrofitRequestUseCase<FavouritesResponse, Void> {
    public GettingFavoriteRequest() {
        super(null);
    }

    @Override
    protected Call<FavouritesResponse> request(Callback<FavouritesResponse> callback) {
        Map<String, String> overridingParams = new ArrayMap<>();
        String accessToken = SharedPreferences.getAccessToken();
        // The AccessToken key is left out entirely when no token is stored or it is empty, rather
        // than sent blank.
        if (!TextUtils.isEmpty(accessToken)) {
            overridingParams.put("AccessToken", accessToken);
        }
        overridingParams.put("dataSource", LVATabUtilities.getDataSource());
        Map<String, String> customUrl = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if (customUrl != null) {
            // putAll runs last, so a custom entry with the same key as AccessToken or dataSource
            // overrides it.
            overridingParams.putAll(customUrl);
        }
        return getService().getFavorite(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(),
                overridingParams);

    }
}
