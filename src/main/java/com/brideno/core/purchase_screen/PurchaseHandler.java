/*
 * Opens either the option purchase screen or a login screen full screen. The option screen is
 * chosen only when the app offers subscription or buy-to-own purchases and at least one of two
 * custom purchase text properties is non-empty; otherwise the login fragment opens with a null
 * argument.
 */
package com.brideno.core.purchase_screen;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class PurchaseHandler {
    public static void openOptionPurchaseFragment(){
        if (isDisplayOptionPurchaseScreen()) {
            FullScreenNavigator.open(OptionPurchaseFragment.newInstance(), "newInstanceNotBoardCast");
        } else {
            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "Login");
        }
    }

    private static boolean isDisplayOptionPurchaseScreen() {
        // Example: subscriptions offered but both text properties empty gives false, so the login
        // screen opens.
        return (Utilities.appOffersSubscriptionPurchases() || Utilities.appOffersBuyToOwnPurchases()) &&
                (!TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text1")) ||
                        !TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text2")));
    }
}
