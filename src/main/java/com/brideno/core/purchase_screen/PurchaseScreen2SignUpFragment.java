/*
 * Builds a sign-up form whose name, email and password rows and marketing opt-in checkbox appear
 * only when the matching configuration flags are on, then sends the user either to sign-in or to
 * the purchase flow. Pressing the create-account button runs the three validators in order, checks
 * connectivity, records the opt-in choice and sends a login request carrying the email and an
 * empty secret. A 200 response with a customer id, or an error body reading "Incorrect password",
 * counts as an existing account and offers sign-in or a new purchase; any other outcome, including
 * a network failure, saves the entered details and starts the purchase. Colours must be set
 * through setColorHex before onCreateView, because the row builders read them while creating
 * views; the listener is read only later, when a dialog button is pressed or the flow finishes.
 */
package com.brideno.core.purchase_screen;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.core.details_video.views.CustomProgressBar;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.font.FontHandler;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseScreen2SignUpFragment extends LVAFragment {
    /**
     * Request code matched in onActivityResult; a result with this code copies the returned
     * account name into the email box.
     */
    private final static int REQUEST_CODE_EMAIL = 1;
    /**
     * Each field stays null when its configuration flag is off, which is why the validators and
     * saveInfoIntoSharePreference null-check them.
     */
    private EditText nameET;
    private EditText emailAddressET;
    private EditText passwordET;
    /**
     * Overwritten by every row builder, so after setup it holds the underline of the last row
     * built.
     */
    private View underlineView;
    /**
     * The four colours are ARGB ints passed straight to setColor and setTextColor; if setColorHex
     * is never called they stay 0, which is fully transparent.
     */
    private int buttonHEX;
    private int buttonFontHEX;
    private int backgroundHEX;
    private int textHEX;
    private PurchaseScreenInterface listener;
    private CustomProgressBar customProgressBar;
    /**
     * Created on the first button press and reused on later presses with new params; cancelled in
     * onDestroyView.
     */
    private LoginRequest loginRequest;
    /**
     * Like underlineView, overwritten by each row builder and left pointing at the last row's
     * clear icon.
     */
    private ImageView icClearEdt;
    /**
     * Null unless the marketing feature is on; the click handler records an opt-in only when it
     * exists.
     */
    private CheckBox checkBox;

    /**
     * Receives showLoginScreen and returnToAppAfterPurchaseComplete; when null, sign-in falls back
     * to PurchaseHandler and the return step does nothing.
     */
    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    /**
     * Must run before the view is created, since setUpPurchaseFragment and the row builders read
     * these values only once.
     */
    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.buttonHEX = buttonHEX;
        this.buttonFontHEX = buttonFontHEX;
        this.backgroundHEX = backgroundHEX;
        this.textHEX = textHEX;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setUpPurchaseFragment(inflater, container);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending account check when the view is torn down; the request object itself
        // is kept.
        if (loginRequest != null) {
            loginRequest.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Passes when the name is not required or its field is absent; fails on blank input, so "   "
     * trims to "" and shows the enter-your-name alert.
     */
    private boolean checkValidUserName() {
        if (LoginConfig.nameRequiredForCreateAccount()) {
            if (nameET != null && nameET.getText().toString().trim().equals("")) {
                new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_name))).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null).show();
                return false;
            }
        }
        return true;
    }

    private boolean checkValidEmail() {

        if (LoginConfig.emailRequiredForCreateAccount()) {
            // Rejects both empty input and text that LVATabUtilities.isEmailValid refuses, after
            // trimming surrounding spaces.
            if (emailAddressET != null && (TextUtils.isEmpty(emailAddressET.getText().toString().trim()) || !LVATabUtilities.isEmailValid(emailAddressET.getText().toString().trim()))) {
                new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_a_valid_email))).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Length is measured on the trimmed text: " 1234567 " trims to 7 characters and is rejected,
     * while the untrimmed text is what saveInfoIntoSharePreference later stores.
     */
    private boolean checkValidPassword() {
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            if (passwordET != null) {
                String password = passwordET.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.enter_your_password))).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null).show();
                    return false;

                }
                if (password.length() < 8) {
                    new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.password_at_least_8_char))).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), null).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Rows are appended to the same LinearLayout in a fixed order, name, email, password,
     * checkbox, and the create-account button always last.
     */
    public ViewGroup setUpPurchaseFragment(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_purchase_sign, container, false);
        TextView textTitle = viewGroup.findViewById(R.id.text_title);
        TextView textDescription = viewGroup.findViewById(R.id.text_description);
        viewGroup.setBackgroundColor(backgroundHEX);
        customProgressBar = new CustomProgressBar(getContext());
        LinearLayout llPurchaseElement = viewGroup.findViewById(R.id.ll_purchase_sign_element);
        textTitle.setTextColor(textHEX);
        FontHandler.setupFont(textTitle, 3);

        textDescription.setTextColor(textHEX);
        FontHandler.setupFont(textDescription, 9);

        textTitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.lets_get_started)));
        textDescription.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.need_a_few_things_to_sign_up)));

        if (LoginConfig.nameRequiredForCreateAccount()) {
            View layoutItemPurchaseName = createNameView();
            llPurchaseElement.addView(layoutItemPurchaseName);
        }

        if (LoginConfig.emailRequiredForCreateAccount()) {
            View layoutItemPurchaseEmail = createEmailView();
            llPurchaseElement.addView(layoutItemPurchaseEmail);
        }

        if (LoginConfig.passwordRequiredForCreateAccount()) {
            View layoutItemPurchasePassword = createPasswordView();
            llPurchaseElement.addView(layoutItemPurchasePassword);
        }

        if (ConditionUsingFeature.isEnableMarketingCommunicationInPurchaseScreen()) {
            checkBox = createCheckBox();
            llPurchaseElement.addView(checkBox);
        }

        TextView createAccountButton = createPurchaseButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.create_account)));
        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("BRIDENO", "Login! Email is - " + emailAddressET.getText().toString());

                // Short-circuit evaluation shows at most one alert per press: the first failing
                // check stops the rest.
                if (checkValidUserName() && checkValidEmail() && checkValidPassword()) {
                    // When offline or detached from a context, a no-internet alert is shown and no
                    // request is sent.
                    if (!LVATabUtilities.isConnected() || getContext() == null) {
                        new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                                .setPositiveButton(LVATabUtilities.getLocalizedString("OK"), null).show();
                    } else {
                        // The opt-in choice is stored before the request, so it is set whichever
                        // branch the response later takes.
                        if (checkBox != null) {
                            BillingHandler.getInstance().setOpt_in(checkBox.isChecked());
                        }
                        checkEmailExistedAndHanldeFlowToPurchase();
                    }
                }
            }
        });
        llPurchaseElement.addView(createAccountButton);
        return viewGroup;
    }

    /**
     * Probes whether the entered email already has an account by attempting a login, then chooses
     * between the existing-account dialog and the purchase flow.
     */
    private void checkEmailExistedAndHanldeFlowToPurchase() {
        if (customProgressBar != null) {
            customProgressBar.show();
        }

        LoginBody params = new LoginBody();
        // When login does not use email the body stays unset and the probe is sent with default
        // fields.
        if (LoginConfig.emailRequiredForLogin()) {
            // Set email
            params.setEmail(emailAddressET.getText().toString());
            // Empty password: the request only probes whether the account exists
            params.setSecret("");
        }

        // A single LoginRequest is kept per fragment; later presses only swap in new params.
        if (loginRequest == null) {
            loginRequest = new LoginRequest(params);
        } else {
            loginRequest.setParams(params);
        }

        loginRequest.execute(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (customProgressBar != null) {
                    customProgressBar.dismiss();
                }

                LoginResponse loginResponse = response.body();
                // An account counts as existing only when the status is 200, the body is present
                // and its source customer id is non-empty.
                if (response.code() == 200 && loginResponse != null && !TextUtils.isEmpty(loginResponse.getSourceCustomerId())) {
                    confirmAccountExisted();
                } else {
                    // The error body is parsed as JSON with an "error" field; a case-insensitive
                    // "Incorrect password" means the email is known but the empty secret was
                    // refused, so it also counts as existing.
                    if (response.errorBody() != null) {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String error = jObjError.getString("error");
                            if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("Incorrect password")) {
                                confirmAccountExisted();
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }

                    // Every other response, for example 404 or a 200 with an empty customer id, is
                    // taken as a new account.
                    startFlowToPurchase();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (customProgressBar != null) {
                    customProgressBar.dismiss();
                }
                // A network failure is handled the same as "no account", so sign-up proceeds
                // without the check.
                startFlowToPurchase();
            }
        });
    }

    /**
     * Offers two choices: the negative button continues to purchase anyway, the positive button
     * opens sign-in through the listener, or PurchaseHandler when no listener is set.
     */
    private void confirmAccountExisted() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).
                setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.account_existed_title))).
                setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.account_existed_description))).
                setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.account_existed_new_purchase)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startFlowToPurchase();
                    }
                }).setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.account_existed_sign_in)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (listener != null) {
                            listener.showLoginScreen();
                        } else {
                            PurchaseHandler.openOptionPurchaseFragment();
                        }
                    }
                });
        // Any Throwable from show is swallowed, in which case neither choice is offered and the
        // flow stops here.
        try {
            builder.show();
        } catch (Throwable e) {

        }
    }

    /**
     * Stores the entered details before launching billing, so they are already saved when the
     * purchase flow reads them, then calls the return step straight after the launch call.
     */
    private void startFlowToPurchase() {
        saveInfoIntoSharePreference();
        // Special case for the FBFM app: with no product selected,
        // only an account is created
        if (LVATabUtilities.getAppId().equals("freshbodyfitmind") && LVATabUtilities.productBeingPurchased.equals("")) {
            Log.e("BRIDENO", "Special case - just creating a FBFM account");
            Utilities.fbfmCreateAccount();
        } else {
            // productBeingPurchased is a shared static set elsewhere; this fragment only passes it
            // on.
            BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased);
        }

        // Runs right after the launch call returns, not from a billing callback.
        returnToAppAfterPurchaseComplete();
    }

    /**
     * Absent fields are saved as empty strings; text is saved as typed, without trimming.
     */
    private void saveInfoIntoSharePreference() {
        String customerUserName = "";
        String customerPassword = "";
        String customerEmail = "";

        if (nameET != null) {
            customerUserName = nameET.getText().toString();
        }
        if (passwordET != null) {
            customerPassword = passwordET.getText().toString();
        }
        if (emailAddressET != null) {
            customerEmail = emailAddressET.getText().toString();
        }

        // Email goes through Utilities while name and password go to the helper SharedPreferences
        // class with the shared application context.
        Utilities.saveCustomerEmail(customerEmail);

        SharedPreferences.saveUserName(LVATabUtilities.context, customerUserName);
        SharedPreferences.storePassword(LVATabUtilities.context, customerPassword);
    }

    /**
     * Inflates the shared row layout and configures it for email: email keyboard without
     * suggestions, and a hint that reads "username or email" when that feature allows usernames.
     */
    private View createEmailView() {
        View layoutItemPurchaseEmail = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        layoutItemPurchaseEmail.setBackgroundColor(Color.TRANSPARENT);

        underlineView = (View) layoutItemPurchaseEmail.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);

        emailAddressET = (EditText) layoutItemPurchaseEmail.findViewById(R.id.edit_text_content);

        emailAddressET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        emailAddressET.setTextColor(textHEX);
        FontHandler.setupFont(emailAddressET, 8);
        if (ConditionUsingFeature.allowInputUserNameOrEmailIntoEmailBoxForLogInScreen()) {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.username_or_email)));
        } else {
            emailAddressET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.email)));
        }

        emailAddressET.setHintTextColor(textHEX);
        icClearEdt = (ImageView) layoutItemPurchaseEmail.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(emailAddressET, icClearEdt);

        return layoutItemPurchaseEmail;
    }

    /**
     * Uses the same row layout and the same email-style input type as the email row, with a name
     * hint.
     */
    private View createNameView() {
        View layoutItemPurchaseName = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        layoutItemPurchaseName.setBackgroundColor(Color.TRANSPARENT);

        underlineView = (View) layoutItemPurchaseName.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);

        nameET = (EditText) layoutItemPurchaseName.findViewById(R.id.edit_text_content);
        nameET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameET.setTextColor(textHEX);
        FontHandler.setupFont(nameET, 8);
        nameET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.name)));
        nameET.setHintTextColor(textHEX);

        icClearEdt = (ImageView) layoutItemPurchaseName.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(nameET, icClearEdt);

        return layoutItemPurchaseName;
    }

    /**
     * Uses the same row layout with password input type and a show-password switch; the switch row
     * is made visible only when passwords are required, which always holds here because
     * setUpPurchaseFragment calls this only under that flag.
     */
    private View createPasswordView() {
        View layoutItemPurchasePassword = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_purchase_login, null);
        layoutItemPurchasePassword.setBackgroundColor(Color.TRANSPARENT);

        underlineView = (View) layoutItemPurchasePassword.findViewById(R.id.underline_edt);
        underlineView.setBackgroundColor(textHEX);

        passwordET = (EditText) layoutItemPurchasePassword.findViewById(R.id.edit_text_content);
        passwordET.setTextColor(textHEX);
        FontHandler.setupFont(passwordET, 8);
        passwordET.setHint(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.password)));
        passwordET.setHintTextColor(textHEX);
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        SwitchCompat switchCompat = (SwitchCompat) layoutItemPurchasePassword.findViewById(R.id.switch_show_pass);
        LinearLayout lnSwitch = layoutItemPurchasePassword.findViewById(R.id.ln_switch_btn);
        TextView txtShowPass = (TextView) layoutItemPurchasePassword.findViewById(R.id.tx_show_pass);
        txtShowPass.setTextColor(textHEX);
        txtShowPass.setTextSize(12);
        txtShowPass.setText(LVATabUtilities.getLocalizedString(getString(R.string.show_password)));
        FontHandler.setupFontForRest(txtShowPass);
        if (LoginConfig.passwordRequiredForCreateAccount()) {
            lnSwitch.setVisibility(View.VISIBLE);
            // The switch is tinted with the button colour rather than the text colour.
            LVATabUtilities.setUpShowPasswordButton(switchCompat, passwordET, buttonHEX);
        }

        icClearEdt = (ImageView) layoutItemPurchasePassword.findViewById(R.id.icClear);
        LVATabUtilities.setUpInputEdt(passwordET, icClearEdt);
        return layoutItemPurchasePassword;
    }

    /**
     * Builds the full-width create-account button in code: a 4dp rounded background in the button
     * colour, 16dp vertical padding and all-caps centred text.
     */
    private TextView createPurchaseButton(String text) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(buttonHEX);
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(4f));

        TextView textButton = new TextView(LVATabUtilities.context);
        textButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textButton.setBackground(gradientDrawable);

        textButton.setTextAppearance(LVATabUtilities.context, android.R.style.TextAppearance_DeviceDefault_Small);
        FontHandler.setupFont(textButton, 11);
        textButton.setAllCaps(true);
        textButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textButton.setGravity(Gravity.CENTER);
        textButton.setTextColor(buttonFontHEX);
        textButton.setPadding(0, LVATabUtilities.dpToPx(16f), 0, LVATabUtilities.dpToPx(16f));
        // The label goes through Html.fromHtml, so markup in the localized string is rendered
        // rather than shown literally.
        textButton.setText(Html.fromHtml(text));

        // getLayoutParams returns the object set above, so changing its margins here adds a 30dp
        // top gap without another setLayoutParams call.
        LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) textButton.getLayoutParams();
        layoutParamsTitle.setMargins(0, LVATabUtilities.dpToPx(30f), 0, 0);

        return textButton;

    }

    /**
     * Builds the marketing opt-in checkbox in code, with text and box tint in the text colour and
     * a 40dp gap above it.
     */
    private CheckBox createCheckBox() {
        CheckBox checkBox = new CheckBox(LVATabUtilities.context);

        checkBox.setTextColor(textHEX);
        checkBox.setTextSize(10f);
        checkBox.setText(R.string.marketing_communications_message);
        checkBox.setGravity(Gravity.FILL);
        checkBox.setButtonTintList(ColorStateList.valueOf(textHEX));

        LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The -10 start margin is in raw pixels, unlike the dp-converted top margin set below.
        newParams.setMarginStart(-10);
        checkBox.setLayoutParams(newParams);

        // Mutates the params just assigned, as in createPurchaseButton.
        LinearLayout.LayoutParams layoutParamsTitle = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
        layoutParamsTitle.setMargins(0, LVATabUtilities.dpToPx(40f), 0, 0);

        return checkBox;
    }

    /**
     * Handles only REQUEST_CODE_EMAIL and copies the returned account name into the email box.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("BRIDENO", "LVAPurchaseFragment onActivityResult");
        Log.e("BRIDENO", "requestCode - " + requestCode);
        Log.e("BRIDENO", "REQUEST_CODE_EMAIL - " + REQUEST_CODE_EMAIL);
        if (requestCode == REQUEST_CODE_EMAIL) {
            try {
                String accountName = null;

                // If data is null the lookup throws, the catch sets accountName to "", and the
                // email box is cleared.
                try {
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    Log.e("BRIDENO", "ACCOUNT NAME RETURNED - " + accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                    accountName = "";
                }

                // When the email row was never built, emailAddressET is null and the resulting
                // exception is caught and printed.
                try {
                    emailAddressET.setText(accountName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands control back through the listener; with no listener this does nothing.
     */
    public void returnToAppAfterPurchaseComplete() {
        if (listener != null) {
            listener.returnToAppAfterPurchaseComplete();
        }
    }
}
