/*
 * Fetches the watchlist. It sends the stored access token when one exists, the current data source
 * and any configured custom entries as query overrides, alongside the app id and external customer
 * id.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.RetrofitRequestUseCase;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GettingWatchlistRequest extends RetrofitRequestUseCase<WatchlistResponse, Void> {
    public GettingWatchlistRequest() {
        super(null);
    }

    @Override
    protected Call<WatchlistResponse> request(Callback<WatchlistResponse> callback) {
        Map<String, String> overridingParams = new ArrayMap<>();
        String accessToken = SharedPreferences.getAccessToken();
        // An empty or missing token means the AccessToken key is absent from the map rather than
        // present with a blank value.
        if (!TextUtils.isEmpty(accessToken)) {
            overridingParams.put("AccessToken", accessToken);
        }
        overridingParams.put("DataSource", LVATabUtilities.getDataSource());
        Map<String, String> customUrl = GetPropertiesApp.getAllCustomUrlForGetMethod();
        if (customUrl != null) {
            // Added last, so custom entries take precedence over AccessToken and DataSource when
            // the keys match exactly.
            overridingParams.putAll(customUrl);
        }
        return getService().getWatchlist(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(),
                overridingParams);

    }
}
