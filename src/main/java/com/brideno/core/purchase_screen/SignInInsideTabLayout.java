/*
 * Sign-in screen shown inside a tab: the factory tells the base fragment to skip the blurred
 * background and go back to the previous screen, closing maps to the activity's back press, and
 * the cancel icon is forced visible on every start.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVATabUtilities;

public class SignInInsideTabLayout extends BaseSignInFragment {
    public static SignInInsideTabLayout newInstance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("not_blur_background", true);
        bundle.putBoolean("back_to_prevoius_screen", true);
        SignInInsideTabLayout fragment = new SignInInsideTabLayout();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void closeLoginFullScreen() {
        // Does nothing once detached from an activity.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        LVATabUtilities.hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // ivCancel is inherited from the base fragment and is null-checked before use.
        if (ivCancel != null) {
            ivCancel.setVisibility(View.VISIBLE);
        }
    }
}
