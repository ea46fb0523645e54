/*
 * Fetches events through an auto-retrying wrapper: onCreateRequest builds a fresh
 * GettingEventsRequest and ignores the Void body, and shouldRetry never rejects a response, so no
 * outcome ends the retrying on its own.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.usecase.BaseAutoRetryRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AutoRetryGettingEventsSingletonRequest
        extends BaseAutoRetryRequest<EventsResponse, Void> {
    /**
     * Passed to the BaseAutoRetryRequest constructor; because shouldRetry always returns true, any
     * bound on attempts depends on how the base class uses this number.
     */
    private static final int MAXIMUM_RETRIED_COUNTER = 10;

    public AutoRetryGettingEventsSingletonRequest() {
        super(MAXIMUM_RETRIED_COUNTER);
    }

    @Override
    public void execute(Void params, Callback<EventsResponse> callback) {
        // Calls the base cancel() before every start, so a repeated execute on this instance first
        // cancels whatever that method tracks.
        cancel();
        super.execute(params, callback);
    }

    @Override
    protected RetrofitRequestUseCase<EventsResponse, Void> onCreateRequest(Void body) {
        GettingEventsRequest loginRequest = new GettingEventsRequest();
        return loginRequest;
    }

    @Override
    protected boolean shouldRetry(Call<EventsResponse> call, Response<EventsResponse> response) {
        return true;
    }
}
