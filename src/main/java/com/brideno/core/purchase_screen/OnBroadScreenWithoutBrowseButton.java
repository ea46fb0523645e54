package com.brideno.core.purchase_screen;

import android.os.Bundle;

/**
 * The purchase option screen for one locked item, without the welcome screen's browse button.
 */
public class OnBroadScreenWithoutBrowseButton extends BasePurchaseFragment {

    public static OnBroadScreenWithoutBrowseButton newInstance(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_ID, itemId);
        OnBroadScreenWithoutBrowseButton fragment = new OnBroadScreenWithoutBrowseButton();
        fragment.setArguments(bundle);
        return fragment;
    }
}
