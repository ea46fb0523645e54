/*
 * Asks for the password of the customer whose email is already known and signs them in when they
 * tap the continue button or press the keyboard's done action. setupView themes the views and
 * wires the clickable ones to this fragment; login checks the field, shows the progress bar and
 * hands the password to requestLoginAPI. When the passport feature is on, a passport request runs
 * first and its expiry and id are stored before the customer login request starts; otherwise the
 * login request runs directly. The fragment itself is the Callback for the login request, and
 * onDestroyView cancels both requests it still holds.
 */
package com.brideno.core.purchase_screen;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.customView.LVAPasswordView;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.fragment.BaseFragment;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as click listener, editor-action listener and login Callback; the two request
 * fields hold in-flight calls so onDestroyView can cancel them.
 */
public class KajabiLoginFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, Callback<LoginResponse> {
    /**
     * Assigned in setupView; login, the passport callbacks and onDestroyView read it and skip
     * their work when it is null.
     */
    LVAPasswordView lvaPasswordView;
    private PostPassportRequest postPassportRequest;
    private LoginRequest loginRequest;

    /**
     * No argument is put in the bundle.
     */
    public static KajabiLoginFragment newInstance() {
        Bundle bundle = new Bundle();

        KajabiLoginFragment fragment = new KajabiLoginFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_kajabi;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view);
    }

    private void setupView(View view) {
        /* SETUP TITLE */
        TextView title = view.findViewById(R.id.title);
        // Each optional view is null-checked, so a layout without it is simply left alone.
        if (title != null) {
            title.setText(LVATabUtilities.getLocalizedString(R.string.kajabi_login_title));
            title.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            FontHandler.setupFont(title, 3);
        }

        /* SETUP SUB TITLE */
        final TextView subTitle = view.findViewById(R.id.subTitle);
        if (subTitle != null) {
            // The localized message is a format string whose placeholder is filled with the
            // customer's email.
            subTitle.setText(String.format(LVATabUtilities.getLocalizedString(R.string.kajabi_login_message), Utilities.getCustomerEmail()));
            subTitle.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            FontHandler.setupFont(subTitle, 8);
        }

        /* SETUP BUTTON GO TO EMAIL */
        final TextView goToEmail = view.findViewById(R.id.go_to_email);
        if (goToEmail != null) {
            // Wraps the localized text in an underline tag and parses it as HTML so the label
            // renders underlined; the spaces inside the tag extend the underline past the words.
            goToEmail.setText(Html.fromHtml(String.format("<u> %s </u>", LVATabUtilities.getLocalizedString(R.string.kajabi_login_go_to_email))));
            goToEmail.setTextColor(V2GetColorPropertiesApp.getColor("HighlightHEX"));
            FontHandler.setupFont(goToEmail, 8);
            goToEmail.setOnClickListener(this);
        }

        /* SETUP CONTOCT */
        final TextView contact = view.findViewById(R.id.contact);
        if (contact != null) {
            contact.setText(Html.fromHtml(String.format("<u> %s </u>", LVATabUtilities.getLocalizedString(R.string.kajabi_login_contact))));
            contact.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            contact.setOnClickListener(this);
        }

        /* SETUP BUTTON CONTINUE */
        final TextView continueButton = view.findViewById(R.id.continue_button);
        if (continueButton != null) {
            continueButton.setText(LVATabUtilities.getLocalizedString(R.string.sign_in));
            continueButton.setTextColor(V2GetColorPropertiesApp.getColor("UNTHEMED_PRIMARY_ITEM"));
            // Builds the button background in code: a rectangle filled with the highlight color,
            // with corners rounded by 4 pixels since GradientDrawable takes the radius in pixels.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(V2GetColorPropertiesApp.getColor("HighlightHEX"));
            shape.setCornerRadius(4);
            FontHandler.setupFont(continueButton, 11);
            continueButton.setBackground(shape);
            continueButton.setOnClickListener(this);
        }

        /* SETUP ICON CLOSE*/
        final ImageView closeIcon = view.findViewById(R.id.ic_close);
        if (closeIcon != null) {
            closeIcon.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            closeIcon.setOnClickListener(this);
        }

        /* SETUP INPUT PASSWORD */
        lvaPasswordView = view.findViewById(R.id.password_view);
        lvaPasswordView.setErrorText(LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd));
        lvaPasswordView.setShowPasswordText(LVATabUtilities.getLocalizedString(R.string.show_password));
        lvaPasswordView.setHint(LVATabUtilities.getLocalizedString(R.string.password));
        // Sends the inner EditText's keyboard action to onEditorAction, which submits on done.
        lvaPasswordView.getInputPassword().setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because this fragment is the listener for all four clickable
        // views.
        int viewId = v.getId();

        if (viewId == R.id.ic_close) {
            if (getActivity() != null) {
                // Closing goes through the activity's back handling, the same path
                // loginSuccessHandler takes after signing in.
                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.go_to_email) {
            if (getActivity() != null) {
                // ACTION_MAIN with CATEGORY_APP_EMAIL opens the device's email app at its main
                // screen rather than a compose screen; FLAG_ACTIVITY_NEW_TASK starts it in its own
                // task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_APP_EMAIL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        } else if (viewId == R.id.contact) {
            // The support link comes from an app property; an empty or missing value makes the tap
            // do nothing.
            String url = LVATabUtilities.getAppProperty("AppSupportURL");
            if (!TextUtils.isEmpty(url)){
                LVATabUtilities.openBrowser(url);
            }
        } else if (viewId == R.id.continue_button) {
            login();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LVATabUtilities.hideKeyboard();
        // Cancels and drops any request still held so it does not keep running after the view is
        // gone.
        if (postPassportRequest != null) {
            postPassportRequest.cancel();
            postPassportRequest = null;
        }

        if (loginRequest != null) {
            loginRequest.cancel();
            loginRequest = null;
        }

        if (lvaPasswordView != null) {
            final EditText inputPassword = lvaPasswordView.getInputPassword();

            if (inputPassword != null) {
                inputPassword.setOnFocusChangeListener(null);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action submits; returning true consumes it, while other actions return
        // false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            login();
            return true;
        }

        return false;
    }

    private void login() {
        if (lvaPasswordView != null) {
            String textPassword = lvaPasswordView.getPasswordInput();
            // An empty or null password shows a prompt in the field and sends nothing; otherwise
            // the progress bar appears before the request starts.
            if (TextUtils.isEmpty(textPassword)) {
                lvaPasswordView.displayError(LVATabUtilities.getLocalizedString(R.string.enter_pwd));
            } else {
                displayProgressBar();
                requestLoginAPI(textPassword);
            }
        }
    }

    private void displayProgressBar() {
        // The keyboard is hidden first so it does not cover the progress bar.
        LVATabUtilities.hideKeyboard();
        View view = getView();
        if (view != null) {
            View progressBar = view.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideProgressBar() {
        View view = getView();
        if (view != null) {
            View progressBar = view.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void requestLoginAPI(final String textPassword) {
        // Without a connection nothing is stored, the progress bar that login showed is hidden
        // again and a dialog explains the problem.
        if (LVATabUtilities.isConnected()) {
            // Stored first because the passport body below reads the password back from
            // preferences rather than from the argument.
            SharedPreferences.storePassword(LVATabUtilities.context, textPassword);
            // Feature switch: when on, the passport request must succeed before the customer login
            // request runs.
            if (ConditionUsingFeature.authenticatePassportRequest()) {
                PostPassportBody body = new PostPassportBody();
                body.app_id = LVATabUtilities.getAppId();
                body.data_source = LVATabUtilities.getDataSource();
                body.username = Utilities.getCustomerEmail();
                body.password = SharedPreferences.getPassword(LVATabUtilities.context);

                postPassportRequest = new PostPassportRequest(body);
                postPassportRequest.execute(new Callback<PassportResponse>() {
                    @Override
                    public void onResponse(Call<PassportResponse> call, Response<PassportResponse> response) {
                        // Only an HTTP 200 with a body counts; any other response hides the
                        // progress bar and shows the incorrect-password error.
                        if (response.code() == 200 && response.body() != null) {
                            SharedPreferences.setPassportExpires(response.body().getExpires());
                            SharedPreferences.setPassportId(response.body().getPassportId());
                            callLoginRequest();
                        } else {
                            hideProgressBar();
                            if (lvaPasswordView != null) {
                                lvaPasswordView.displayError(
                                        LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<PassportResponse> call, Throwable t) {
                        // A failed passport call is reported to the user the same way as a
                        // rejected password.
                        hideProgressBar();
                        if (lvaPasswordView != null) {
                            lvaPasswordView.displayError(
                                    LVATabUtilities.getLocalizedString(R.string.kajabi_login_incorrect_pwd));
                        }
                    }
                });
            } else {
                callLoginRequest();
            }
        } else {
            hideProgressBar();
            // Both strings are read from resources through mainActivity and then passed through
            // localization; the button only dismisses the dialog.
            ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)),
                    (dialog, which) -> dialog.dismiss());
        }
    }

    private void callLoginRequest() {
        // Keeps the returned request so onDestroyView can cancel it; this fragment is passed as
        // the callback, so results arrive in onResponse or onFailure below.
        loginRequest = LoginCustomer.customerLogin(this);
    }

    private void loginSuccessHandler() {
        // Hides the keyboard, closes the drawer and refreshes rental and purchase statuses before
        // hiding the progress bar and leaving this screen.
        LVATabUtilities.hideKeyboard();
        LVATabUtilities.mainActivity.closeDrawerLayout();
        LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
        hideProgressBar();
        if(getActivity() != null){
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        loginSuccessHandler();
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        hideProgressBar();
        Log.e("BRIDENO", "Login error - " + t.getMessage());
        // The dialog title is the throwable's message and the body is its cause's message, falling
        // back to a fixed text when there is no cause.
        ShowDialogMessage.showDialog(t.getMessage(), t.getCause() != null ? t.getCause().getMessage() : "No internet", null);
    }
}
