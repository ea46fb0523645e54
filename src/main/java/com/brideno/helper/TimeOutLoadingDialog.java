/*
 * Shows connection-problem alerts built with AlertDialog.Builder in the light device-default
 * theme. All three methods use the same check-connection message and a single OK negative button;
 * they differ only in the title and in who handles the button. The text is fetched from
 * LVATabUtilities.mainActivity and localized, not from the passed context, so mainActivity must
 * already be set; the context only builds the dialog.
 */
package com.brideno.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;

public class TimeOutLoadingDialog {
    /**
     * The OK press goes to the caller's listener.
     */
    public static void show(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.connection_timed_out)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), listener)
                .show();

    }

    /**
     * Same dialog, with an OK handler that only dismisses it.
     */
    public static void show(Context context) {
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.connection_timed_out)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Despite the name, a title is set: the no-internet-connection text takes the place of the
     * time-out one.
     */
    public static void showWithoutTitle(Context context) {
        new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }
}
