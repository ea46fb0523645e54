/*
 * Sends a PostPassportBody to postPassport through BasePassportRequest and expects a
 * PassportResponse.
 */
package com.brideno.core.api.request;

import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.usecase.passport.BasePassportRequest;

import retrofit2.Call;
import retrofit2.Callback;

public class PostPassportRequest
        extends BasePassportRequest<PassportResponse, PostPassportBody> {
    public PostPassportRequest(PostPassportBody body) {
        super(body);
    }

    @Override
    protected Call<PassportResponse> request(Callback<PassportResponse> callback) {
        // Only the body is sent; unlike the other requests here, neither app id nor customer id is
        // passed.
        return getService().postPassport(getParams());
    }
}
