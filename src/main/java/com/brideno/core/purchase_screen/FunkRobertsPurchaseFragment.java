package com.brideno.core.purchase_screen;

/**
 * The purchase option screen of the app whose id OptionPurchaseFragment checks for.
 */
public class FunkRobertsPurchaseFragment extends BasePurchaseFragment {
}
