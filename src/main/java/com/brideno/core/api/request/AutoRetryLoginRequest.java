/*
 * Logs in with automatic retries, building a LoginRequest from the given LoginBody in
 * onCreateRequest and retrying on every outcome except a rejected password.
 */
package com.brideno.core.api.request;

import android.text.TextUtils;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.usecase.BaseAutoRetryRequest;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Response;

public class AutoRetryLoginRequest extends BaseAutoRetryRequest<LoginResponse, LoginBody> {
    private static final int MAXIMUM_RETRIED_COUNTER = 10;

    public AutoRetryLoginRequest() {
        super(MAXIMUM_RETRIED_COUNTER);
    }

    @Override
    protected RetrofitRequestUseCase<LoginResponse, LoginBody> onCreateRequest(LoginBody body) {
        LoginRequest loginRequest = new LoginRequest(body);
        return loginRequest;
    }

    @Override
    protected boolean shouldRetry(Call<LoginResponse> call, Response<LoginResponse> response) {
        // Only a non-null response whose parsed body carries a non-empty error equal, ignoring
        // case, to "Incorrect password" stops retrying; for example "INCORRECT PASSWORD" gives
        // false, while a null response, a null body or "Server busy" gives true.
        if (response != null) {
            if (response.body() != null) {
                String errorString = response.body().getError();
                if (!TextUtils.isEmpty(errorString)) {
                    if (errorString.equalsIgnoreCase("Incorrect password")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
