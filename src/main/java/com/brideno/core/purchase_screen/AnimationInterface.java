package com.brideno.core.purchase_screen;

/**
 * Implemented by the purchase option screen, so that the screens it opens can fade it in and out
 * and return to the app once a purchase or sign-in is complete.
 */
public interface AnimationInterface {
    void fadeInView();

    void fadeOutView(String destination);

    void returnToAppAfterPurchaseComplete();
}
