/*
 * Sends the LoginBody given to the constructor to the service's login call. Unlike the other
 * requests here, that call takes no app id or customer id.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.usecase.RetrofitRequestUseCase;

import retrofit2.Call;
import retrofit2.Callback;

public class LoginRequest extends RetrofitRequestUseCase<LoginResponse, LoginBody> {
    public LoginRequest(LoginBody body) {
        super(body);
    }

    @Override
    protected Call<LoginResponse> request(Callback<LoginResponse> callback) {
        return getService().login(getParams());
    }
}
