/*
 * Marks a video as complete by sending the body through putMarkVideoAsComplete with the app id and
 * external customer id. When the passport-in-header feature is on, the constructor also registers
 * a handler that recognises an expired passport in the error body. That handler reports a failure
 * if refreshing fails, and after a successful refresh rebuilds and enqueues the same request with
 * the original callback.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.usecase.AutoRefreshPassportHandler;
import com.brideno.usecase.BaseLogicRetrofitRequest;
import com.brideno.usecase.RequirePassportIdException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkVideoAsCompleteRequest
        extends BaseLogicRetrofitRequest<MarkVideoAsCompleteResponse, MarkVideoAsCompleteBody> {
    public MarkVideoAsCompleteRequest(MarkVideoAsCompleteBody body) {
        super(body);
        // The feature check runs once, at construction, so a later change to it does not affect an
        // existing instance.
        if (ConditionUsingFeature.requirePassportInHeaderForAllAPI()) {
            addAutoRefreshPassportId(new AutoRefreshPassportHandler<MarkVideoAsCompleteResponse>() {
                @Override
                protected boolean isInvalidPassport(Response<MarkVideoAsCompleteResponse> response) {
                    // Returns true only for HTTP 400 whose JSON error body has an "error" string
                    // equal, ignoring case, to "Passport ID invalid or expired". Unparsable JSON,
                    // a missing "error" key or a failed read are printed and yield false.
                    if (response.code() == 400) {
                        if (response.errorBody() != null) {
                            try {
                                JSONObject jsonObject = null;
                                jsonObject = new JSONObject(response.errorBody().string());
                                String errorString = jsonObject.getString("error");
                                if (errorString.equalsIgnoreCase("Passport ID invalid or expired")) {
                                    return true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return false;
                }

                @Override
                protected void onFailedRefreshPassportId() {
                    if (callback != null) {
                        // No Call is available here, so null is passed along with a
                        // RequirePassportIdException to signal that a passport is needed.
                        callback.onFailure(null, new RequirePassportIdException());
                    }
                }

                @Override
                protected void onCompletedRefreshPassportId() {
                    // A new Call is built because a Retrofit Call can be enqueued only once;
                    // storing it in requestCalling keeps the field pointing at the live call.
                    requestCalling = request(callback);
                    requestCalling.enqueue(callback);
                }
            });
        }
    }

    @Override
    protected Call<MarkVideoAsCompleteResponse> request(Callback<MarkVideoAsCompleteResponse> callback) {
        String app = LVATabUtilities.getAppId();
        String externalCustomer = Utilities.getExternalCustomerID();
        return getService().putMarkVideoAsComplete(app,
                externalCustomer, getParams());
    }
}
