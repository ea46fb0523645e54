/*
 * Shows a sign-in form, checks what the user typed, and logs the user in. The form can also be
 * closed with an animation. onCreate reads the fragment arguments before anything else,
 * onCreateView builds and styles the form through setupView, and onViewCreated then finds the
 * progress bar. A press on Continue or the keyboard's Done action runs login. login may first make
 * a passport request and, only when that succeeds, goes on to callLoginRequest. On success
 * loginSuccessHandler hides the progress bar and tells the optional listener. The progress bar,
 * the pending passport request and the listener are the state these steps share.
 */
package com.brideno.core.purchase_screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.PostPassportBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.PassportResponse;
import com.brideno.core.api.request.PostPassportRequest;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.GetUrlPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener and the editor-action listener for its own views, so onClick and
 * onEditorAction are the only ways the views start a login or close the form.
 */
public class BaseSignInFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Boolean argument key. When it is true, onCreate turns off the blurred background before the
     * superclass's onCreate runs.
     */
    protected static final String NOT_BLUR_BACKGROUND = "not_blur_background";
    /**
     * Boolean argument key. When it is true, loginSuccessHandler calls the main activity's
     * onBackPressed after a successful login.
     */
    protected static final String BACK_TO_PREVIOUS_SCREEN_SUCCESS_API = "back_to_prevoius_screen";
    /**
     * Holds the passport call that is in flight so that onDestroyView can cancel it. It stays null
     * when passport authentication is not used.
     */
    private PostPassportRequest postPassportRequest;
    /**
     * Boolean argument key. When it is true, setupView places the activity's login container below
     * its toolbar.
     */
    protected static final String PURCHASE_IN_TAB = "purchase_in_tab";
    protected EditText email;
    protected EditText password;
    protected ImageView ivCancel;
    /**
     * Found in onViewCreated, so it is still null while setupView runs. Every use checks it for
     * null in case the layout has no progress bar.
     */
    private View customProgressBar;
    protected View underlineEmail;
    protected View underlinePassword;
    private TextView invalidEmail;
    private TextView invalidPassword;
    private ConstraintLayout subConstraint;

    /**
     * Optional callback. It is null unless setListener was called, and each use checks it first.
     */
    private AnimationInterface listener;

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is cleared before super.onCreate so that the superclass sees the value the
        // arguments ask for.
        if (getArguments() != null && getArguments().getBoolean(NOT_BLUR_BACKGROUND)) {
            isShowBlurBackGroundViewBehind = false;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout comes from getLayoutRes, so a subclass can supply another layout as long as
        // it keeps the view ids that setupView looks up.
        View view = inflater.inflate(getLayoutRes(), container, false);

        setupView(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so setupView cannot show or hide the progress bar.
        customProgressBar = view.findViewById(R.id.progress_bar);
    }

    private void setupView(View view) {

        final int background_color_hex = GetPropertiesApp.getBackgroundHex();

        final int color_text = GetPropertiesApp.getColorText();

        TextView title = view.findViewById(R.id.text_title);

        email = view.findViewById(R.id.input_email);

        password = view.findViewById(R.id.input_password);

        TextView continueButton = view.findViewById(R.id.continue_button);

        ivCancel = view.findViewById(R.id.iv_cancel);
        underlineEmail = view.findViewById(R.id.underline_email);
        underlinePassword = view.findViewById(R.id.underline_password);
        subConstraint = view.findViewById(R.id.subConstraint);

        ConstraintLayout constraintLayout = view.findViewById(R.id.constraint_password);

        ImageView ic_clearEmail = view.findViewById(R.id.ic_clearEmail);
        ImageView ic_clearPass = view.findViewById(R.id.ic_clearPass);

        SwitchCompat showPass = view.findViewById(R.id.switch_show_pass);
        TextView txShowPass = view.findViewById(R.id.tx_show_pass);

        invalidEmail = view.findViewById(R.id.invalid_email);
        invalidPassword = view.findViewById(R.id.invalid_password);
        invalidEmail.setText(LVATabUtilities.getLocalizedString(getString(R.string.invalid_email)));
        FontHandler.setupFont(invalidEmail, 7);

        subConstraint.setBackgroundColor(background_color_hex);
        title.setTextColor(color_text);
        email.setTextColor(color_text);
        // Combines the text class with the email-address variation and turns off suggestions, so
        // the keyboard offers no autocorrect for the login name.
        email.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        underlineEmail.setBackgroundColor(color_text);
        underlinePassword.setBackgroundColor(color_text);

        title.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_in)));
        continueButton.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.continue_text)));

        FontHandler.setupFont(title, 3);
        FontHandler.setupFont(email, 8);
        FontHandler.setupFont(password, 8);
        FontHandler.setupFont(continueButton, 11);
        FontHandler.setupFontForRest(txShowPass);
        if(email != null){
            // When the feature lets users enter a username or an email, the hint says so.
            // checkValidInfo then skips the email format check.
            if(ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()){
                email.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.username_or_email)));
            }else {
                email.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.email)));
            }
        }

        int color = Color.parseColor("#7e7e7e");
        ivCancel.setColorFilter(color);
        ivCancel.setOnClickListener(this);

        // Links the email field with its clear icon. The password field gets the same setup only
        // when a password is required.
        LVATabUtilities.setUpInputEdt(email, ic_clearEmail);

        // Builds a rectangle with 10-pixel rounded corners in the highlight color and uses it as
        // the Continue button's background.
        GradientDrawable bd = new GradientDrawable();
        bd.setShape(GradientDrawable.RECTANGLE);

        bd.setColor(GetPropertiesApp.getHighlightHEX());
        bd.setCornerRadius(10.0f);
        continueButton.setBackground(bd);
        continueButton.setOnClickListener(this);

        if (getArguments() != null && getArguments().getBoolean(PURCHASE_IN_TAB)){
            // Changes the layout params of a view in the main activity, not in this fragment, so
            // the whole login container sits under the toolbar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LVATabUtilities.mainActivity.findViewById(R.id.loginContainer).getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW,R.id.toolbar);
        }

        TextView bt_reset = view.findViewById(R.id.btn_reset_password);

        // The password row, its show-password switch and the reset link appear only when login
        // needs a password. Otherwise the email field submits the form itself.
        if (LoginConfig.passwordRequiredForLogin()){
            constraintLayout.setVisibility(View.VISIBLE);
            setupInvalidPassword();
            setupPassword(password);
            setupTxShowPassword(txShowPass);
            LVATabUtilities.setUpInputEdt(password, ic_clearPass);
            LVATabUtilities.setUpShowPasswordButton(showPass, password, GetPropertiesApp.getHighlightHEX());

            if(ConditionUsingFeature.allowResetPassword()){
                bt_reset.setVisibility(View.VISIBLE);
                bt_reset.setTextSize(14);
                bt_reset.setTextColor(GetPropertiesApp.getTextNormal());
                FontHandler.setupFontForRest(bt_reset);
                bt_reset.setOnClickListener(this);

                SpannableString content = new SpannableString(LVATabUtilities.getLocalizedString(getString(R.string.reset_password)));
                // Underlines the whole localized text, from index 0 to its length, so it looks
                // like a link.
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                bt_reset.setText(content);
            }else {
                bt_reset.setVisibility(View.GONE);
            }
        }else{
            constraintLayout.setVisibility(View.GONE);
            bt_reset.setVisibility(View.GONE);
            // Without a password field, the Done key on the email field sends onEditorAction,
            // which starts login.
            email.setImeOptions(EditorInfo.IME_ACTION_DONE);
            email.setOnEditorActionListener(this);
        }

    }

    private void setupPassword(EditText password){
        password.setHint(LVATabUtilities.getLocalizedString(getString(R.string.password)));
        password.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(password, 8);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password.setOnEditorActionListener(this);
    }

    private void setupTxShowPassword(TextView txShowPass){
        txShowPass.setTextColor(GetPropertiesApp.getColorText());
        txShowPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));
        FontHandler.setupFontForRest(txShowPass);
    }

    private void setupInvalidPassword(){
        invalidPassword.setText(LVATabUtilities.getLocalizedString(getString(R.string.invalid_password)));
        FontHandler.setupFont(invalidPassword, 7);
    }

    /**
     * Hides both error labels, then returns false at the first failed rule and shows that rule's
     * label. For example, empty email shows invalidEmail. "abc" with email-only login fails
     * isEmailValid and shows invalidEmail. A valid email with a required but empty password shows
     * invalidPassword. On a pass the email label ends up INVISIBLE, which keeps its space, not
     * GONE.
     */
    private boolean checkValidInfo(String emailText, String passText){

        invalidPassword.setVisibility(View.GONE);
        invalidEmail.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(emailText)) {
            if(!ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()){
                if(!LVATabUtilities.isEmailValid(emailText)){
                    invalidEmail.setVisibility(View.VISIBLE);
                    return false;
                }
            }

            invalidEmail.setVisibility(View.INVISIBLE);

            if(LoginConfig.passwordRequiredForLogin()){
                // The caller trims passText, so a password made only of spaces counts as empty
                // here.
                if (passText.equals("")) {
                    invalidPassword.setVisibility(View.VISIBLE);
                    return false;
                }
            }

            return true;

        } else {
            invalidEmail.setVisibility(View.VISIBLE);
            return false;
        }

    }

    /**
     * Validates, checks the network, saves the credentials, and then makes the passport request or
     * goes straight to the login request. The progress bar is shown first and hidden again on each
     * early exit.
     */
    private void login() {

        LVATabUtilities.hideKeyboard();

        if (customProgressBar != null) {
            customProgressBar.setVisibility(View.VISIBLE);
        }

        // Trims both fields, so leading and trailing spaces are neither checked nor stored.
        String emailAddress = email.getText().toString().trim();

        final String passWord = password.getText().toString().trim();

        if(!checkValidInfo(emailAddress, passWord)){
            if(customProgressBar != null) customProgressBar.setVisibility(View.GONE);
            return;
        }

        if (!LVATabUtilities.isConnected()) {
            if (customProgressBar != null) {
                customProgressBar.setVisibility(View.GONE);
            }

            ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)),
                    (dialog, which) -> dialog.dismiss());
            return;
        }

        // Stores the credentials before any request. The passport body below reads them back from
        // storage rather than from the local variables.
        Utilities.saveCustomerEmail(emailAddress);
        SharedPreferences.storePassword(LVATabUtilities.context,passWord);

        if(ConditionUsingFeature.authenticatePassportRequest()){
            PostPassportBody body = new PostPassportBody();
            body.app_id = LVATabUtilities.getAppId();
            body.data_source = LVATabUtilities.getDataSource();
            body.username = Utilities.getCustomerEmail();
            body.password = SharedPreferences.getPassword(LVATabUtilities.context);

            postPassportRequest = new PostPassportRequest(body);
            postPassportRequest.execute(new Callback<PassportResponse>() {
                @Override
                public void onResponse(Call<PassportResponse> call, Response<PassportResponse> response) {
                    // A 200 with a body stores the passport expiry and id and then chains the
                    // login request, keeping the progress bar visible. A 403 means wrong
                    // credentials. Any other code, or a 200 with no body, shows the generic error.
                    if(response.code() == 200 && response.body() != null){
                        SharedPreferences.setPassportExpires(response.body().getExpires());
                        SharedPreferences.setPassportId(response.body().getPassportId());

                        callLoginRequest();
                    }else if(response.code() == 403){
                        if (customProgressBar != null) {
                            customProgressBar.setVisibility(View.GONE);
                        }
                        ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(R.string.login_failed),
                                LVATabUtilities.getLocalizedString(R.string.invalid_username_or_password));
                    }else{
                        if (customProgressBar != null) {
                            customProgressBar.setVisibility(View.GONE);
                        }

                        ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(R.string.error_logging_in),null);
                    }
                }

                @Override
                public void onFailure(Call<PassportResponse> call, Throwable t) {
                    if (customProgressBar != null) {
                        customProgressBar.setVisibility(View.GONE);
                    }

                    ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(R.string.error_logging_in),null);
                }
            });
        }else{
            callLoginRequest();
        }

    }

    /**
     * Passes only a callback to customerLogin. Any 2xx response goes to loginSuccessHandler, which
     * hides the progress bar itself. 401 and 403 show the wrong-credentials dialog, and other
     * codes show the generic error.
     */
    private void callLoginRequest(){
        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    loginSuccessHandler();
                    return;
                }
                if (customProgressBar != null) {
                    customProgressBar.setVisibility(View.GONE);
                }
                if (response.code() == 401 || response.code() == 403) {
                    ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(R.string.login_failed),
                            LVATabUtilities.getLocalizedString(R.string.invalid_username_or_password));
                } else {
                    ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(R.string.error_logging_in),null);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (customProgressBar != null) {
                    customProgressBar.setVisibility(View.GONE);
                }
                // Logs the failure under the BRIDENO tag. The dialog's click listener does nothing
                // further.
                Log.e("BRIDENO", "Login error - " + t.getMessage());
                ShowDialogMessage.showDialog(t.getMessage(),t.getCause().getMessage(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            }
        });
    }

    /**
     * Protected so that subclasses can extend it. It hides the keyboard, closes the drawer,
     * refreshes rental purchase statuses, and hides the progress bar. It then may go back a screen
     * and notifies the listener. Both of the last two steps can happen on the same login.
     */
    protected void loginSuccessHandler(){
        LVATabUtilities.hideKeyboard();
        LVATabUtilities.mainActivity.closeDrawerLayout();

        LVATabUtilities.updateRentalIAPStatusesFromVidappServer();

        if (customProgressBar != null) {
            customProgressBar.setVisibility(View.GONE);
        }

        if (getArguments() != null && getArguments().getBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API)){
            LVATabUtilities.mainActivity.onBackPressed();
        }

        if (listener != null) {
            listener.returnToAppAfterPurchaseComplete();
        }
    }

    /**
     * Animates only when the fragment's tag is "Login" and its view exists. The view fades to
     * alpha 0 and slides down by half the screen height over 400 ms. For a screen 1920 pixels tall
     * that is 960. The listener's fadeInView runs when the animation starts, and navigation goes
     * back when it ends. In the other case it goes back at once and fadeInView is not called.
     */
    protected void closeLoginFullScreen() {
        LVATabUtilities.hideKeyboard();
        if (getTag() != null && getTag().equals("Login") && getRootView() != null) {
            getRootView()
                    .animate()
                    .alpha(0)
                    .translationY((float) (LVATabUtilities.getScreenSize()[1] * 0.5))
                    .setDuration(400)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            FullScreenNavigator.back();
                            super.onAnimationEnd(animation);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (listener != null) {
                                listener.fadeInView();
                            }
                            super.onAnimationStart(animation);
                        }
                    }).start();
        } else {
            FullScreenNavigator.back();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true so the host treats the back press as handled and leaves closing to
        // closeLoginFullScreen.
        closeLoginFullScreen();
        return true;
    }

    @Override
    protected View getMainView() {
        // The colored panel that setupView fills with the background color.
        return subConstraint;
    }

    @Override
    protected View getRootView() {
        // The fragment's view, which is null before onCreateView and after the view is destroyed.
        // closeLoginFullScreen checks for that.
        return getView();
    }

    @Override
    public void onClick(View v) {
        // Only the reset link, Continue and the close icon register this listener. Any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.btn_reset_password) {
            LVATabUtilities.openBrowser(GetUrlPropertiesApp.getUrlResetPassword());
        } else if (id == R.id.continue_button) {
            login();
        } else if (id == R.id.iv_cancel) {
            closeLoginFullScreen();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action starts a login. Other actions return false, so the editor keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            login();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending passport call and clears the field before the view is torn down.
        if (postPassportRequest != null) {
            postPassportRequest.cancel();
            postPassportRequest = null;
        }

        super.onDestroyView();
    }

    protected int getLayoutRes() {
        // Default layout. Subclasses can override this to use another layout file.
        return R.layout.fragment_login_2;
    }

}
