package com.brideno.core.purchase_screen;

import android.os.Bundle;

/**
 * The sign-in screen opened over the app; after a successful sign-in it goes back to the screen
 * that opened it.
 */
public class FullScreenLoginFragment extends BaseSignInFragment {

    public static FullScreenLoginFragment newInstanceBackToScreenWhenSuccessAPI(AnimationInterface listener) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BACK_TO_PREVIOUS_SCREEN_SUCCESS_API, true);
        FullScreenLoginFragment fragment = new FullScreenLoginFragment();
        fragment.setArguments(bundle);
        fragment.setListener(listener);
        return fragment;
    }
}
