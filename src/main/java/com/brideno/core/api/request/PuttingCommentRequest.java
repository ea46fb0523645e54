/*
 * Sends a comment body through putComment with the app id and returns the comment repository. When
 * the passport-in-header feature is enabled at construction, it registers a handler that treats a
 * 400 response with the error "Passport ID invalid or expired" as a stale passport. The handler
 * fails the callback if refreshing fails, and resends the comment after a successful refresh.
 */
package com.brideno.core.api.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.response.CommentsRepository;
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

public class PuttingCommentRequest extends BaseLogicRetrofitRequest<CommentsRepository, CommentBody> {
    public PuttingCommentRequest(CommentBody commentBody) {
        super(commentBody);
        if (ConditionUsingFeature.requirePassportInHeaderForAllAPI()) {
            addAutoRefreshPassportId(new AutoRefreshPassportHandler<CommentsRepository>() {
                @Override
                protected boolean isInvalidPassport(Response<CommentsRepository> response) {
                    // Example: a 400 with body {"error":"passport id invalid or expired"} returns
                    // true; a 400 with any other error, a 401, or a body that is not JSON returns
                    // false, the last after printing the exception.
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
                        // Skipped when no callback is set, so a failed refresh is then reported
                        // nowhere.
                        callback.onFailure(null, new RequirePassportIdException());
                    }
                }

                @Override
                protected void onCompletedRefreshPassportId() {
                    // Rebuilds the call rather than reusing the earlier one, since a Retrofit Call
                    // cannot be enqueued twice; the new call reports to the same callback.
                    requestCalling = request(callback);
                    requestCalling.enqueue(callback);
                }
            });
        }
    }


    @Override
    protected Call<CommentsRepository> request(Callback<CommentsRepository> callback) {
        // Only the app id accompanies the body; no external customer id is sent.
        return getService().putComment(LVATabUtilities.getAppId(),
                getParams());
    }
}
