package com.brideno.core.purchase_screen;

import android.os.Bundle;

/**
 * The sign-in form shown inside a sub-nav tab that is locked until sign-in.
 */
public class SignInScreen extends BaseSignInFragment {

    public static SignInScreen newInstanceInTab() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PURCHASE_IN_TAB, true);
        bundle.putBoolean(NOT_BLUR_BACKGROUND, true);
        SignInScreen fragment = new SignInScreen();
        fragment.setArguments(bundle);
        return fragment;
    }
}
