/*
 * Fetches favourites with automatic retries: onCreateRequest supplies a new GettingFavoriteRequest
 * and ignores the Void body, and shouldRetry returns true for every outcome, so no response ends
 * the retrying on its own.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.usecase.BaseAutoRetryRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Response;

public class AutoRetryGettingFavoriteRequest
        extends BaseAutoRetryRequest<FavouritesResponse, Void> {
    private static final int MAXIMUM_RETRIED_COUNTER = 10;

    public AutoRetryGettingFavoriteRequest() {
        super(MAXIMUM_RETRIED_COUNTER);
    }

    @Override
    protected RetrofitRequestUseCase<FavouritesResponse, Void> onCreateRequest(Void body) {
        GettingFavoriteRequest loginRequest = new GettingFavoriteRequest();
        return loginRequest;
    }

    @Override
    protected boolean shouldRetry(Call<FavouritesResponse> call, Response<FavouritesResponse> response) {
        // Unlike the events variant, execute is not overridden here, so no cancel() runs before a
        // new start.
        return true;
    }
}
