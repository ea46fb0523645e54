/*
 * Chooses which purchase screen to create: both factories return OptionPurchaseFragment unless the
 * app id equals one specific id, compared ignoring case, in which case they return a different
 * BasePurchaseFragment subclass. newInstanceForWelcome differs only in putting a welcome flag set
 * to true in the arguments.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;

public class OptionPurchaseFragment extends BasePurchaseFragment {

    public static BasePurchaseFragment newInstance() {
        Bundle bundle = new Bundle();
        BasePurchaseFragment fragment;
        // getAppId must not return null here, since equalsIgnoreCase is called on its result.
        if (!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new OptionPurchaseFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    public static BasePurchaseFragment newInstanceForWelcome() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("welcome", true);
        BasePurchaseFragment fragment;
        if (!LVATabUtilities.getAppId().equalsIgnoreCase("BrotherhoodShred")) {
            fragment = new OptionPurchaseFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new FunkRobertsPurchaseFragment();
            fragment.setArguments(bundle);
        }

        return fragment;
    }

}
