package com.brideno.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;

/**
 * Alert dialogs of the app, on the main activity unless a context is given. Texts go through the
 * localized strings; a null title or message is left out.
 */
public class ShowDialogMessage {

    public static void showDialog(String title, String message) {
        showDialog(title, message, null);
    }

    public static void showDialog(String title, String message, DialogInterface.OnClickListener okListener) {
        showDialog(LVATabUtilities.mainActivity, title, message, okListener);
    }

    public static void showDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        showDialog(context, title, message, okListener, null, null, null);
    }

    /**
     * A null positive text gives "OK"; the negative button shows only with a text.
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener positiveListener, String positiveText,
                                  DialogInterface.OnClickListener negativeListener, String negativeText) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveText != null ? positiveText : localized(R.string.ok), positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }

    public static void showDialogDeleteAllDownload(Context context, String title, String message,
                                                   DialogInterface.OnClickListener yesListener,
                                                   DialogInterface.OnClickListener noListener) {
        showDialog(context, title, message, yesListener, localized(R.string.yes), noListener, localized(R.string.cancel));
    }

    /**
     * Subscriptions are managed in the store: the dialog offers to open the store's subscription
     * page.
     */
    public static void showAlertSubscription() {
        showDialog(LVATabUtilities.mainActivity, localized(R.string.manage_subscription_title),
                localized(R.string.manage_subscription_message),
                (dialog, which) -> LVATabUtilities.openMySubscriptionsInGooglePlay(),
                localized(R.string.manage_subscription_open), null, localized(R.string.cancel));
    }

    /**
     * The item is for members: the dialog offers to sign in.
     */
    public static void showConfirmPremium() {
        showDialog(LVATabUtilities.mainActivity, localized(R.string.premium_content_title),
                localized(R.string.premium_content_message),
                (dialog, which) -> Utilities.showLoginScreenForVideo(),
                localized(R.string.login), null, localized(R.string.cancel));
    }

    public static void showNoSearch() {
        showDialog(localized(R.string.no_search_results_title), localized(R.string.no_search_results_message));
    }

    private static String localized(int stringRes) {
        return LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(stringRes));
    }
}
