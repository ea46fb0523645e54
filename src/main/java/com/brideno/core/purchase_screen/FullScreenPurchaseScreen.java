/*
 * Hosts the purchase flow in a FrameLayout: onViewCreated puts an FSPurchaseScreenChildFragment
 * for the static itemToPurchase in it, and showSignUpScreen swaps in a
 * PurchaseScreen2SignUpFragment on the child back stack. The four colours come from the arguments
 * written by newInstance and are passed to each child. Back first pops the sign-up step; otherwise
 * it asks listener to fade in and leaves back to the host. A completed purchase closes this screen
 * through FullScreenNavigator, then notifies listener.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;

/**
 * Full-screen purchase screen: shows the products that unlock itemToPurchase, and the sign-up step
 * before a purchase when the user is not signed in.
 */
public class FullScreenPurchaseScreen extends LVAFragment implements PurchaseScreenInterface, AnimationInterface {
    private static final String BUTTON_HEX = "button_hex", BUTTON_FONT_HEX = "button_font_hex",
            BACKGROUND_HEX = "background_hex", TEXT_HEX = "text_hex";

    /**
     * Static and shared by all instances: set it with setItemToPurchase before the view is
     * created, since onViewCreated reads it; onDestroy resets it to null.
     */
    public static ItemToPurchase itemToPurchase;
    private AnimationInterface listener;
    private FrameLayout container;

    public static FullScreenPurchaseScreen newInstance(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUTTON_HEX, buttonHEX);
        bundle.putInt(BUTTON_FONT_HEX, buttonFontHEX);
        bundle.putInt(BACKGROUND_HEX, backgroundHEX);
        bundle.putInt(TEXT_HEX, textHEX);
        FullScreenPurchaseScreen fragment = new FullScreenPurchaseScreen();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void setItemToPurchase(ItemToPurchase item) {
        itemToPurchase = item;
    }

    public void setListener(AnimationInterface listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        container = new FrameLayout(inflater.getContext());
        container.setId(View.generateViewId());
        container.setBackgroundColor(color(BACKGROUND_HEX));
        container.setClickable(true);
        return container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FSPurchaseScreenChildFragment products = new FSPurchaseScreenChildFragment();
        products.setItemToPurchase(itemToPurchase);
        products.setColorHex(color(BUTTON_HEX), color(BUTTON_FONT_HEX), color(BACKGROUND_HEX), color(TEXT_HEX));
        products.setListener(this);
        getChildFragmentManager().beginTransaction().replace(container.getId(), products).commit();
    }

    private int color(String key) {
        // Without arguments every colour is 0, which is fully transparent black.
        return getArguments() == null ? 0 : getArguments().getInt(key);
    }

    @Override
    public void showSignUpScreen() {
        PurchaseScreen2SignUpFragment signUp = new PurchaseScreen2SignUpFragment();
        signUp.setColorHex(color(BUTTON_HEX), color(BUTTON_FONT_HEX), color(BACKGROUND_HEX), color(TEXT_HEX));
        signUp.setListener(this);
        getChildFragmentManager().beginTransaction().replace(container.getId(), signUp)
                .addToBackStack("SignUp").commit();
    }

    @Override
    public void showLoginScreen() {
        // Passes this as the listener so the login screen can call back into this fragment.
        FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(this), "Login");
    }

    @Override
    public void fadeInView() {
    }

    @Override
    public void fadeOutView(String destination) {
    }

    @Override
    public void returnToAppAfterPurchaseComplete() {
        FullScreenNavigator.back();
        if (listener != null) {
            listener.returnToAppAfterPurchaseComplete();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Example: on the sign-up step the count is 1, so back pops to the products and returns
        // true, consuming the event.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        if (listener != null) {
            listener.fadeInView();
        }
        // false lets the caller handle back as usual, after listener has faded its view in.
        return false;
    }

    @Override
    public void onDestroy() {
        itemToPurchase = null;
        super.onDestroy();
    }
}
