/*
 * A password entry widget that inflates its own layout and colours the error text, input field,
 * "show password" label and switch from the app's colour properties. The view acts as the text,
 * focus and click listener for its children: typing or focusing shows or hides a clear icon, the
 * clear icon empties the field, and the switch toggles between masked and plain text input. The
 * listeners are removed on detach and added back on attach, so they stay in step with the window
 * lifecycle. Callers read the typed value with getPasswordInput and set the hint, label and error
 * message through the public setters.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lesweat.R;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * The view itself implements the three listener interfaces, so every child callback comes back to
 * this instance and can reach the cached child fields.
 */
public class LVAPasswordView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    /**
     * The clear icon, input and switch are cached in initView and reused by the callbacks; any of
     * them stays null if the inflated layout lacks its id.
     */
    private ImageView icClear;
    private EditText inputPwd;
    private SwitchCompat showPasswordBtn;

    public LVAPasswordView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LVAPasswordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public LVAPasswordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated first, because every later step finds its child views inside it.
     * The clear icon is found only after setupInputPwd has registered the text listener, but no
     * text changes during construction, so onTextChanged does not reach icClear before it is set.
     */
    private void initView() {
        inflate(getContext(), R.layout.custom_password_view, this);
        setupErrorPwd();
        setupInputPwd();
        setupTxShowPassword();
        icClear = findViewById(R.id.ic_clearPass);
        if (icClear != null)
            icClear.setOnClickListener(this);
        setupSwitchView();
    }

    private void setupSwitchView() {
        showPasswordBtn = findViewById(R.id.switch_show_pass);
        if (showPasswordBtn == null) return;
        // A ColorStateList uses the first state set that matches. The empty set matches every
        // state, so it must come last. Here the thumb is white whether the switch is checked or
        // not.
        DrawableCompat.setTintList(showPasswordBtn.getThumbDrawable(), new ColorStateList(
                new int[][]{ new int[]{ android.R.attr.state_checked }, new int[]{} },
                new int[] { Color.WHITE, Color.WHITE}
        ));

        // The track uses the highlight colour when checked and light grey otherwise.
        DrawableCompat.setTintList(showPasswordBtn.getTrackDrawable(), new ColorStateList(
                new int[][]{ new int[]{ android.R.attr.state_checked }, new int[]{} },
                new int[] { V2GetColorPropertiesApp.getColor("HighlightHEX"), Color.LTGRAY}
        ));

        // A click listener is used rather than a checked-change listener, so the input type
        // follows taps on the switch only; changing the checked state from code does not update
        // the masking.
        showPasswordBtn.setOnClickListener(this);
    }


    private void setupErrorPwd() {
        TextView telephoneError = findViewById(R.id.invalid_password);
        if (telephoneError != null) {
            FontHandler.setupFont(telephoneError, 7);
            telephoneError.setTextColor(V2GetColorPropertiesApp.getColor("ErrorHEX"));
        }
    }

    /**
     * Looks the field up again rather than using inputPwd and returns an empty string when the
     * layout has no input, so callers never receive null.
     */
    public String getPasswordInput() {
        EditText pswView = findViewById(R.id.input_password);
        if (pswView != null)
            return pswView.getText().toString();
        return "";
    }

    public void setHint(String hint) {
        TextView inputView = findViewById(R.id.input_password);
        if (inputView != null) {
            inputView.setHint(hint);
        }
    }

    /**
     * Only replaces the message text. It does not change visibility, unlike displayError, and an
     * empty or null value leaves the previous text in place.
     */
    public void setErrorText(String value) {
        if (!TextUtils.isEmpty(value)) {
            TextView pswErrorView = findViewById(R.id.invalid_password);
            if (pswErrorView != null) {
                pswErrorView.setText(value);
            }
        }
    }

    private void setupUnderline() {
        findViewById(R.id.underline_edit_text).setBackgroundColor(V2GetColorPropertiesApp.getColor("DisabledItemHEX"));
    }

    private void setupInputPwd() {
        setupUnderline();
        inputPwd = findViewById(R.id.input_password);
        if (inputPwd != null) {
            inputPwd.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            FontHandler.setupFont(inputPwd, 8);
            inputPwd.addTextChangedListener(this);
            inputPwd.setOnFocusChangeListener(this);
        }
    }

    public EditText getInputPassword() {
        return findViewById(R.id.input_password);
    }

    private void setupTxShowPassword() {
        TextView txShowPass = findViewById(R.id.tx_show_pass);
        if (txShowPass != null) {
            txShowPass.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            FontHandler.setupFont(txShowPass, 7);
        }
    }

    public void setShowPasswordText(String showPasswordText) {
        if (!TextUtils.isEmpty(showPasswordText)) {
            TextView txShowPass = findViewById(R.id.tx_show_pass);
            if (txShowPass != null) {
                txShowPass.setText(showPasswordText);
            }
        }
    }

    /**
     * An empty or null message is ignored, so this cannot be used to hide an error; nothing in
     * this view sets the error back to GONE.
     */
    public void displayError(String errMessage) {
        if (!TextUtils.isEmpty(errMessage)) {
            TextView errTV = findViewById(R.id.invalid_password);
            if (errTV != null) {
                errTV.setText(errMessage);
                errTV.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Both the clear icon and the switch route here, and the clicked view's id tells them apart.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_clearPass) {
            if (inputPwd != null)
                inputPwd.setText("");
            if (icClear != null)
                icClear.setVisibility(GONE);
        } else if (v.getId() == R.id.switch_show_pass) {
            if (showPasswordBtn != null) {
                // When checked, the field uses plain text. When unchecked, adding
                // TYPE_TEXT_VARIATION_PASSWORD masks the characters again. No-suggestions is kept
                // in both cases so the keyboard does not offer the password as a suggestion.
                if (showPasswordBtn.isChecked()) {
                    inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                } else {
                    inputPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        }
    }

    /**
     * The clear icon shows only while the field has focus and contains text, and it is hidden
     * whenever focus leaves.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (inputPwd.getText().toString().isEmpty()) {
                icClear.setVisibility(GONE);
            } else {
                icClear.setVisibility(VISIBLE);
            }
        } else {
            icClear.setVisibility(GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Runs on every edit, so the icon appears on the first character typed and disappears when the
     * field is emptied.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence.length() == 0) {
            icClear.setVisibility(GONE);
        } else {
            icClear.setVisibility(VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Registers the text, focus and clear-icon listeners again after a detach removed them.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (inputPwd != null) {
            // addTextChangedListener appends to a list. Removing first means the listener is
            // registered exactly once, even on the first attach after initView has already added
            // it.
            inputPwd.removeTextChangedListener(this);
            inputPwd.addTextChangedListener(this);
            inputPwd.setOnFocusChangeListener(this);
        }
        if (icClear != null) {
            icClear.setOnClickListener(this);
        }
    }

    /**
     * Removing the listeners here stops the child views from calling back into this view while it
     * is off-screen; onAttachedToWindow restores them.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inputPwd != null) {
            inputPwd.removeTextChangedListener(this);
            inputPwd.setOnFocusChangeListener(null);
        }
        if (icClear != null) {
            icClear.setOnClickListener(null);
        }
    }

}
