package com.brideno.core.purchase_screen;

/**
 * Implemented by the full-screen purchase screen, which hosts the product list and the sign-up
 * step before a purchase.
 */
public interface PurchaseScreenInterface {
    void showSignUpScreen();

    void showLoginScreen();

    void returnToAppAfterPurchaseComplete();
}
