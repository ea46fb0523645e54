/*
 * Logs the customer in against the backend, using the stored customer email and the password from
 * shared preferences, and can obtain a passport first. The static customerLogin and the private
 * handleLogin build the same LoginBody, send a LoginRequest, save the returned customer data on
 * success and forward the result to the caller's callback. checkPassportAndCallLogin picks the
 * passport route or handleLogin. A failed or rejected request reaches the caller as an Error whose
 * message and cause message carry localized text; login failures are also sent to
 * IssueLoggingReport. The two fields hold the in-flight requests so dispose can cancel them.
 */
package com.brideno.refactor.requestApi;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.lesweat.R;
import com.brideno.config.LoginConfig;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.IssueLoggingReport;
import com.brideno.utilities.NonFatalException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCustomer {

    /**
     * Set only by checkPassportAndCallLogin and cleared by dispose.
     */
    PostPassportRequest postPassportRequest;
    /**
     * Set by handleLogin directly, or on the passport route from customerLogin's return value,
     * which is null when offline.
     */
    LoginRequest loginRequest;

    /**
     * Returns the started request so the caller can cancel it, or null when offline. In the
     * offline case a no-connection dialog is shown on mainActivity and the callback is never
     * called. Email and secret are added only when LoginConfig requires them.
     */
    public static LoginRequest customerLogin(Callback<LoginResponse> callback) {
        LoginBody body = new LoginBody();

        if (LoginConfig.emailRequiredForLogin()) {
            body.setEmail(Utilities.getCustomerEmail());
        }

        if (LoginConfig.passwordRequiredForLogin()) {
            body.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        }

        body.setNoCache("True");

        if (LVATabUtilities.isConnected() == true) {
            LoginRequest loginRequest = new LoginRequest(body);

            loginRequest.execute(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Success needs all three conditions: HTTP 200, a body, and a non-empty source
                    // customer id. A 200 without that id takes the error branch.
                    if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().getSourceCustomerId())) {
                        Log.e("VIDAPP", "Logged in - sourceCustomerId - " + response.body().getSourceCustomerId());

                        // Saves the external id, then writes back the email and password that were
                        // just sent.
                        Utilities.saveExternalCustomerID(response.body().getSourceCustomerId());
                        Utilities.saveCustomerEmail(Utilities.getCustomerEmail());

                        SharedPreferences.storePassword(LVATabUtilities.mainActivity, SharedPreferences.getPassword(LVATabUtilities.context));
                        if (!TextUtils.isEmpty(response.body().getName()))
                            SharedPreferences.saveUserName(LVATabUtilities.context, response.body().getName());

                        if (!TextUtils.isEmpty(response.body().getImageSource()))
                            SharedPreferences.saveUserAvatar(LVATabUtilities.context, response.body().getImageSource());

                        // Runs on every successful login, before the caller is told.
                        ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();

                        // The access token is saved only when non-empty, so an empty token leaves
                        // any earlier saved token untouched.
                        if (!TextUtils.isEmpty(response.body().getAccessToken()))
                            SharedPreferences.saveAccessToken(response.body().getAccessToken());

                        LoginHandler.loginHandler(IntegrationVidApp.updateExternalPurchase(response.body()), response.body().getWatchedResponses());

                        // Runs after all the saves above, so the caller's handler can read the
                        // stored customer data.
                        callback.onResponse(call, response);
                    } else {
                        // error1 becomes the Error message and error2 its cause message. error1
                        // starts generic, is replaced by the body's error, and then by the "error"
                        // field of the error-body JSON. error2 keeps the create-an-account text.
                        // Example: a 401 whose error body is {"error":"Unknown user"} yields the
                        // message "Unknown user".
                        String error1;
                        String error2;
                        error1 = LVATabUtilities.context.getString(R.string.error_text);
                        error2 = LVATabUtilities.context.getString(R.string.create_an_account_or_try_another_email);

                        if (response.body() != null && !TextUtils.isEmpty(response.body().getError())) {
                            error1 = response.body().getError();
                        }

                        if (response.errorBody() != null) {
                            try {
                                // errorBody().string() reads the stream once. A parse failure or a
                                // missing "error" key lands in the empty catch and leaves error1
                                // as it was.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());

                                String error2Temp = jObjError.getString("error");

                                if (!TextUtils.isEmpty(error2Temp))
                                    error1 = error2Temp;

                            } catch (Exception e) {
                            }
                        }

                        // Callers read the texts through getMessage() and getCause().getMessage().
                        // Both texts pass through getLocalizedString here, while the logged values
                        // below stay unlocalized.
                        callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(error1), new Throwable(LVATabUtilities.getLocalizedString(error2))));

                        // These keys are added before logReportIssue is called with a
                        // NonFatalException holding the response's text.
                        IssueLoggingReport.addLoggingError("isInternet", String.valueOf(LVATabUtilities.isConnected()));
                        IssueLoggingReport.addLoggingError("message", error1);
                        IssueLoggingReport.addLoggingError("error", error2);
                        IssueLoggingReport.addLoggingError("isPasswordEmpty", String.valueOf(TextUtils.isEmpty(SharedPreferences.getPassword(LVATabUtilities.context))));

                        IssueLoggingReport.addLoggingErrorForLogin(call);
                        IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Transport failure. A non-empty message on t replaces error1, and a non-empty
                    // cause message replaces error2. An Error built in the shape used above
                    // therefore keeps its two texts, apart from another localization pass.
                    String error1, error2;
                    error1 = LVATabUtilities.context.getString(R.string.error_text);
                    error2 = LVATabUtilities.context.getString(R.string.check_your_login_details);

                    // A null t keeps both default texts.
                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            error1 = t.getMessage();
                        }

                        if (t.getCause() != null && !TextUtils.isEmpty(t.getCause().getMessage())) {
                            error2 = t.getCause().getMessage();
                        }
                    }

                    callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(error1), new Throwable(LVATabUtilities.getLocalizedString(error2))));

                    IssueLoggingReport.addLoggingError("isInternet", String.valueOf(LVATabUtilities.isConnected()));
                    IssueLoggingReport.addLoggingError("message", error1);
                    IssueLoggingReport.addLoggingError("error", error2);
                    IssueLoggingReport.addLoggingError("isPasswordEmpty", String.valueOf(TextUtils.isEmpty(SharedPreferences.getPassword(LVATabUtilities.context))));

                    IssueLoggingReport.addLoggingErrorForLogin(call);
                    // The original throwable is reported here, unlike the response branch, which
                    // wraps the response text.
                    IssueLoggingReport.logReportIssue(t);
                }
            });

            return loginRequest;
        } else
            new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null).show();

        return null;
    }

    /**
     * Checks passport credentials and calls the login request
     * @param callback Login request callback
     */
    public void checkPassportAndCallLogin(Callback<LoginResponse> callback) {
        // When offline, shows a dialog whose button only dismisses it, then returns without
        // calling the callback.
        if (!LVATabUtilities.isConnected()) {
            ShowDialogMessage.showDialog(
                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)),
                    (dialog, which) -> dialog.dismiss()
            );
            return;
        }

        // The feature check decides between posting a passport before logging in and logging in
        // directly.
        if (ConditionUsingFeature.authenticatePassportRequest()) {
            PostPassportBody body = new PostPassportBody();
            body.app_id = LVATabUtilities.getAppId();
            body.data_source = LVATabUtilities.getDataSource();
            body.username = Utilities.getCustomerEmail();
            // The passport body carries the same stored email and password as the login body, plus
            // the app id and data source.
            body.password = SharedPreferences.getPassword(LVATabUtilities.context);

            postPassportRequest = new PostPassportRequest(body);
            postPassportRequest.execute(new Callback<PassportResponse>() {
                @Override
                public void onResponse(Call<PassportResponse> call, Response<PassportResponse> response) {
                    // Only a 200 with a body stores the passport expiry and id, and those are
                    // saved before the login call starts.
                    if (response.code() == 200 && response.body() != null) {
                        SharedPreferences.setPassportExpires(response.body().getExpires());
                        SharedPreferences.setPassportId(response.body().getPassportId());
                        // Goes through the static customerLogin, whose returned request is kept in
                        // loginRequest for dispose.
                        loginRequest = customerLogin(callback);
                    } else if (response.code() == 403) {
                        // A 403 gives a login-failed message with an invalid-credentials cause.
                        // Other codes and transport failures give a generic error with no cause.
                        // Each of these passes a null Call, so the callback must not rely on it.
                        callback.onFailure(null, new Error(LVATabUtilities.getLocalizedString(R.string.login_failed), new Throwable(LVATabUtilities.getLocalizedString(R.string.invalid_username_or_password))));
                    } else {
                        callback.onFailure(null, new Error(LVATabUtilities.getLocalizedString(R.string.error_logging_in), null));
                    }
                }

                @Override
                public void onFailure(Call<PassportResponse> call, Throwable t) {
                    callback.onFailure(null, new Error(LVATabUtilities.getLocalizedString(R.string.error_logging_in), null));
                }
            });
        } else {
            // Without the passport step, the login runs through the instance method so its request
            // lands in the field.
            handleLogin(callback);
        }
    }

    /**
     * Handles the login request
     * @param callback Login request callback
     */
    private void handleLogin(Callback<LoginResponse> callback) {
        LoginBody body = new LoginBody();

        if (LoginConfig.emailRequiredForLogin()) {
            body.setEmail(Utilities.getCustomerEmail());
        }

        if (LoginConfig.passwordRequiredForLogin()) {
            body.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        }

        body.setNoCache("True");

        if (LVATabUtilities.isConnected() == true) {
            loginRequest = new LoginRequest(body);

            loginRequest.execute(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // The same three-part success test as customerLogin, so a 200 without a source
                    // customer id is treated as an error.
                    if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().getSourceCustomerId())) {
                        Log.e("VIDAPP", "Logged in - sourceCustomerId - " + response.body().getSourceCustomerId());

                        Utilities.saveExternalCustomerID(response.body().getSourceCustomerId());
                        Utilities.saveCustomerEmail(Utilities.getCustomerEmail());

                        SharedPreferences.storePassword(LVATabUtilities.mainActivity, SharedPreferences.getPassword(LVATabUtilities.context));
                        if (!TextUtils.isEmpty(response.body().getName()))
                            SharedPreferences.saveUserName(LVATabUtilities.context, response.body().getName());

                        if (!TextUtils.isEmpty(response.body().getImageSource()))
                            SharedPreferences.saveUserAvatar(LVATabUtilities.context, response.body().getImageSource());

                        ScheduleAndTrackHandler.getInstance().getWatchedAndScheduledEvents();

                        if (!TextUtils.isEmpty(response.body().getAccessToken()))
                            SharedPreferences.saveAccessToken(response.body().getAccessToken());

                        LoginHandler.loginHandler(IntegrationVidApp.updateExternalPurchase(response.body()), response.body().getWatchedResponses());

                        callback.onResponse(call, response);
                    } else {
                        // Same precedence as customerLogin: generic text, then the body's error,
                        // then the error-body JSON "error" field. error2 stays at the
                        // create-an-account text.
                        String error1;
                        String error2;
                        error1 = LVATabUtilities.context.getString(R.string.error_text);
                        error2 = LVATabUtilities.context.getString(R.string.create_an_account_or_try_another_email);

                        if (response.body() != null && !TextUtils.isEmpty(response.body().getError())) {
                            error1 = response.body().getError();
                        }

                        if (response.errorBody() != null) {
                            try {
                                JSONObject jObjError = new JSONObject(response.errorBody().string());

                                String error2Temp = jObjError.getString("error");

                                if (!TextUtils.isEmpty(error2Temp))
                                    error1 = error2Temp;

                            } catch (Exception e) {
                            }
                        }

                        callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(error1), new Throwable(LVATabUtilities.getLocalizedString(error2))));

                        IssueLoggingReport.addLoggingError("isInternet", String.valueOf(LVATabUtilities.isConnected()));
                        IssueLoggingReport.addLoggingError("message", error1);
                        IssueLoggingReport.addLoggingError("error", error2);
                        IssueLoggingReport.addLoggingError("isPasswordEmpty", String.valueOf(TextUtils.isEmpty(SharedPreferences.getPassword(LVATabUtilities.context))));

                        IssueLoggingReport.addLoggingErrorForLogin(call);
                        IssueLoggingReport.logReportIssue(new NonFatalException(response.toString()));
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // A non-empty message and cause message on t replace the defaults. A null t
                    // keeps both defaults.
                    String error1, error2;
                    error1 = LVATabUtilities.context.getString(R.string.error_text);
                    error2 = LVATabUtilities.context.getString(R.string.check_your_login_details);

                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            error1 = t.getMessage();
                        }

                        if (t.getCause() != null && !TextUtils.isEmpty(t.getCause().getMessage())) {
                            error2 = t.getCause().getMessage();
                        }
                    }

                    callback.onFailure(call, new Error(LVATabUtilities.getLocalizedString(error1), new Throwable(LVATabUtilities.getLocalizedString(error2))));

                    IssueLoggingReport.addLoggingError("isInternet", String.valueOf(LVATabUtilities.isConnected()));
                    IssueLoggingReport.addLoggingError("message", error1);
                    IssueLoggingReport.addLoggingError("error", error2);
                    IssueLoggingReport.addLoggingError("isPasswordEmpty", String.valueOf(TextUtils.isEmpty(SharedPreferences.getPassword(LVATabUtilities.context))));

                    IssueLoggingReport.addLoggingErrorForLogin(call);
                    IssueLoggingReport.logReportIssue(t);
                }
            });
        } else
            new AlertDialog.Builder(LVATabUtilities.mainActivity, 5)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null).show();
    }

    /**
     * Cancels whichever requests are still held and nulls the fields, so a second call does
     * nothing. The login started from the passport route is held only once customerLogin has
     * returned.
     */
    public void dispose() {
        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }

        if (postPassportRequest != null) {
            postPassportRequest.cancel();
            postPassportRequest = null;
        }
    }
}
