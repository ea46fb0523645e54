/*
 * Builds a plain FrameLayout as its whole view and, once the view exists, puts a
 * PurchaseScreen2SignUpFragment in it as a child, coloured from GetPropertiesApp and reporting
 * back here through PurchaseScreenInterface. A request for the login screen opens
 * FullScreenLoginFragment through FullScreenNavigator, and a completed purchase goes back one
 * full-screen step.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brideno.core.LVAFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Account creation after a purchase made before signing up: the sign-up form, which saves the
 * purchases for the new account.
 */
public class CreateAccountFragment extends LVAFragment implements PurchaseScreenInterface {
    private FrameLayout container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        // The child transaction needs a container id, and generateViewId gives one that does not
        // clash with the app's resource ids.
        container.setId(View.generateViewId());
        container.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        // Clickable so taps do not fall through to the screen underneath.
        container.setClickable(true);
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PurchaseScreen2SignUpFragment signUp = new PurchaseScreen2SignUpFragment();
        signUp.setColorHex(GetPropertiesApp.getHighlightHEX(), android.graphics.Color.WHITE,
                GetPropertiesApp.getBackgroundHex(), GetPropertiesApp.getColorText());
        signUp.setListener(this);
        getChildFragmentManager().beginTransaction().replace(container.getId(), signUp).commit();
    }

    @Override
    public void showSignUpScreen() {
    }

    @Override
    public void showLoginScreen() {
        FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        FullScreenNavigator.back();
    }
}
