/*
 * Renews an expired passport for a request. The request calls isInvalidPassport on its answer, and
 * when that is true, refreshPassportId posts the stored app id, data source, email and password
 * for a new passport. The result is reported through one of the two abstract callbacks.
 */
package com.brideno.usecase;

import androidx.annotation.NonNull;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.SharedPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tells whether an answer means the passport expired, and renews it with the stored sign-in
 * details. On a new passport it is stored and onCompletedRefreshPassportId runs; otherwise
 * onFailedRefreshPassportId.
 */
public abstract class AutoRefreshPassportHandler<R> {

    protected abstract boolean isInvalidPassport(Response<R> response);

    protected abstract void onFailedRefreshPassportId();

    protected abstract void onCompletedRefreshPassportId();

    /**
     * Reads every credential at call time, so it uses whatever email and password are stored at
     * that moment.
     */
    void refreshPassportId() {
        PostPassportBody body = new PostPassportBody();
        body.app_id = LVATabUtilities.getAppId();
        body.data_source = LVATabUtilities.getDataSource();
        body.username = Utilities.getCustomerEmail();
        body.password = SharedPreferences.getPassword(LVATabUtilities.context);
        new PostPassportRequest(body).execute(new Callback<PassportResponse>() {
            @Override
            public void onResponse(@NonNull Call<PassportResponse> call, @NonNull Response<PassportResponse> response) {
                // Only status 200 with a body counts as success. Any other status, including other
                // 2xx codes, goes to onFailedRefreshPassportId.
                if (response.code() == 200 && response.body() != null) {
                    SharedPreferences.setPassportExpires(response.body().getExpires());
                    SharedPreferences.setPassportId(response.body().getPassportId());
                    // Runs after both values are stored. A repeated request then picks up the new
                    // id, because the RetrofitRequestUseCase interceptor reads it for each call.
                    onCompletedRefreshPassportId();
                } else {
                    onFailedRefreshPassportId();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PassportResponse> call, @NonNull Throwable t) {
                // A network failure is treated the same as a refused renewal.
                onFailedRefreshPassportId();
            }
        });
    }
}
