/*
 * Supplies the user-facing labels and texts for the purchase screens, collection counts and
 * alerts. Most methods follow one pattern: read a customizable app property through
 * LVATabUtilities.getAppProperty, and if it is null or empty fall back to a built-in string
 * resource read from LVATabUtilities.mainActivity, passing the chosen text through
 * getLocalizedString. The purchase mode decides which property key is read. The screen methods
 * take buy-to-own and subscription flags from the caller, while the button methods ask Utilities
 * which purchase types the app offers. LVATabUtilities.mainActivity must be set before any
 * fallback is used.
 */
package com.brideno.helper;

import android.text.TextUtils;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;

public class TextResourceProvider {

    /**
     * Returns a count suffix with a leading space; value picks plural (true) or singular (false).
     * A custom label is treated as the plural form, and the singular is made by cutting its last
     * character, e.g. "Videos" gives " Video". The custom label is not passed through
     * getLocalizedString, unlike the resource fallback.
     */
    public static String getLabelCollectionVideos(boolean value) {
        String label = LVATabUtilities.getAppProperty("CustomCollectionVideosLabel");
        if (TextUtils.isEmpty(label)) {
            return value ? " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos)) : " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.video));
        } else {
            // The isEmpty check above guarantees a length of at least 1, so substring never gets a
            // negative end; a one-character label yields just " " in the singular.
            return value ? " " + label : " " + label.substring(0, label.length() - 1);
        }
    }

    /**
     * Custom browse-button text is returned exactly as stored, without getLocalizedString; only
     * the resource fallback is localized.
     */
    public static String getLabelBrowseButton() {
        String browse = LVATabUtilities.getAppProperty("CustomPurchaseScreen_BrowseButtonText");
        if (TextUtils.isEmpty(browse)) {
            browse = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse));
        }
        return browse;
    }

    /**
     * With buyToOwn set, the SubscriptionAndBuyToOwn key is used when subscription is also set,
     * else the BuyToOwnOnly key. The fallback joins the start_watching_with string, a space and
     * the localized AndroidTitle, which is read from the appProperties map directly rather than
     * through getAppProperty.
     */
    public static String getTitleCustomPurchaseScreen1(boolean buyToOwn, boolean subscription) {
        if (buyToOwn) {
            if (subscription) {
                //[Subscription & BuyToOwn] Text1
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text1"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text1"));
            } //[BuyToOwn] Text1
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_Text1"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_Text1"));
        } //[Subscription] Text1
        // Reached whenever buyToOwn is false; subscription is not checked, so false/false also
        // gets the subscription-only text.
        return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text1"))
                ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_watching_with)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))
                : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text1"));
    }

    /**
     * Same key selection as getTitleCustomPurchaseScreen1 but for the Text2 properties; each
     * purchase mode has its own fallback string instead of a shared one.
     */
    public static String getDescriptionCustomPurchaseScreen1(boolean buyToOwn, boolean subscription) {
        if (buyToOwn) {
            if (subscription) {
                //[Subscription & BuyToOwn] Text2
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text2"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.almost_there_start_free_trial))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_Text2"));
            } //[BuyToOwn] Text2
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_Text2"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.almost_there_view_the_purchase))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_Text2"));
        } //[Subscription] Text2
        // In the subscription-only fallback, a nested choice on Utilities.isHaveFreeProduct()
        // picks the free-trial wording when true and the sign-up wording when false; a custom
        // SubscriptionOnly_Text2 value overrides both.
        return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text2"))
                ? Utilities.isHaveFreeProduct()
                ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse_and_explore_free_trial))
                : LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.browse_and_explore_sign_up))
                : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_Text2"));
    }

    /**
     * Reads the app's own purchase settings instead of caller flags. Returns an empty string when
     * buy-to-own is not offered; when both types are offered the combined key is read, otherwise
     * the BuyToOwnOnly key.
     */
    public static String getLabelBuyToOwnButton() {
        if (Utilities.appOffersBuyToOwnPurchases()) {
            if (Utilities.appOffersSubscriptionPurchases()) {
                //[Subscription & BuyToOwn] BuyToOwnButtonText
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_BuyToOwnButtonText"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.buy_to_own))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_BuyToOwnButtonText"));
            } //[BuyToOwn] BuyToOwnButtonText
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_BuyToOwnButtonText"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.buy_to_own))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_BuyToOwnButtonText"));
        } else {
            return "";
        }
    }

    /**
     * Mirror of getLabelBuyToOwnButton for the subscribe button: empty string when subscriptions
     * are not offered, combined or SubscriptionOnly key otherwise, with start_free_trial as the
     * fallback in both cases.
     */
    public static String getLabelSubscriptionButton() {
        if (Utilities.appOffersSubscriptionPurchases()) {
            if (Utilities.appOffersBuyToOwnPurchases()) {
                //[Subscription & BuyToOwn] SubscribeButtonText
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_SubscribeButtonText"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_SubscribeButtonText"));
            } //[Subscription] SubscribeButtonText
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.start_free_trial))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_SubscribeButtonText"));
        } else {
            return "";
        }
    }

    /**
     * Unlike the two button methods above, this has no empty-string branch. Buy-to-own picks the
     * combined or BuyToOwnOnly key, and subscription-only picks the SubscriptionOnly key. When
     * neither is offered, the plain login string is returned without reading any property.
     */
    public static String getLabelLoginButton() {
        if (Utilities.appOffersBuyToOwnPurchases()) {
            if (Utilities.appOffersSubscriptionPurchases()) {
                //[Subscription & BuyToOwn] LoginButtonText
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_LoginButtonText"))
                        ?  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login))
                        :  LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionAndBuyToOwn_LoginButtonText"));

            } //[BuyToOwn] LoginButtonText
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_LoginButtonText"))
                    ?  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login))
                    :  LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_BuyToOwnOnly_LoginButtonText"));

        } //[Subscription] LoginButtonText
        // Only reached when buy-to-own is off, so this branch is the subscription-only case.
        if (Utilities.appOffersSubscriptionPurchases()) {
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_LoginButtonText"))
                    ?  LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login))
                    :  LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen1_SubscriptionOnly_LoginButtonText"));

        }

        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.login));
    }

    /**
     * Keyed like the first screen but with the sign_up_to fallback. Here the subscription-only key
     * is read only when subscription is true; with both flags false no property is read and the
     * default title is returned.
     */
    public static String getTitleCustomPurchaseScreen2(boolean buyToOwn, boolean subscription) {
        if (buyToOwn) {
            if (subscription) {
                //[Subscription & BuyToOwn] Text1
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text1"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text1"));
            } //[BuyToOwn] Text1
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_BuyToOwnOnly_Text1"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_BuyToOwnOnly_Text1"));
        } //[Subscription] Text1
        if (subscription) {
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text1"));

        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.appProperties.get("AndroidTitle"));

    }

    /**
     * Follows the same flag order as getTitleCustomPurchaseScreen2; every branch, including the
     * no-flag case, falls back to the same select_the_buy_to_own string.
     */
    public static String getDescriptionCustomPurchaseScreen2(boolean buyToOwn, boolean subscription) {
        if (buyToOwn) {
            if (subscription) {
                //[Subscription & BuyToOwn] Text2
                return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text2"))
                        ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own))
                        : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionAndBuyToOwn_Text2"));
            } //[BuyToOwn] Text2
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_BuyToOwnOnly_Text2"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_BuyToOwnOnly_Text2"));
        } //[Subscription] Text2
        if (subscription) {
            return TextUtils.isEmpty(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2"))
                    ? LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own))
                    : LVATabUtilities.getLocalizedString(LVATabUtilities.getAppProperty("CustomPurchaseScreen2_SubscriptionOnly_Text2"));
        }
        return LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.select_the_buy_to_own));

    }

    /**
     * Unlike the other methods, the resource id is not resolved here; both the key and
     * R.string.done_congratulations are handed to the two-argument getAppProperty overload.
     */
    public static String getCustomWatchedVideoAlertText()
    {
        return LVATabUtilities.getAppProperty("CustomWatchedVideoAlertText", R.string.done_congratulations);
    }
}
