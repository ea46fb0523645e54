package com.brideno.core.purchase_screen;

import android.os.Bundle;

/**
 * The sign-in screen shown before a video that needs a signed-in user.
 */
public class SignInBeforeWatchVideo extends BaseSignInFragment {

    public static SignInBeforeWatchVideo newInstanceBackToScreenWhenSuccessAPI() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API, true);
        SignInBeforeWatchVideo fragment = new SignInBeforeWatchVideo();
        fragment.setArguments(bundle);
        return fragment;
    }
}
