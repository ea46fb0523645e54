/*
 * Shows a long toast pinned to the top of the screen with an icon, a title and a message, all
 * taken from localized strings. Each public method picks its texts and icon, and show inflates the
 * custom layout and fills it.
 */
package com.brideno.refactor.download;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.font.FontHandler;

public class LVATopToast {

    public static void showFail() {
        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_failed));
        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_failed_not_enough));
        show(LVATabUtilities.context, title, message, R.drawable.ic_error);
    }

    public static void showPending() {
        String title = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_pending));
        String message = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.confirm_download_after_wifi));
        show(LVATabUtilities.context, title, message, R.drawable.ic_clock);
    }

    /**
     * Empty: calling it shows nothing.
     */
    public static void showNowDownload() {

    }

    private static void show(Context context, String title, String message, int icon) {
        // Inflated with no parent, so the layout parameters declared on the layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_top_toast, null);

        ImageView icon_image = (ImageView) view.findViewById(R.id.icon);
        icon_image.setImageResource(icon);

        TextView tv = (TextView) view.findViewById(R.id.title_toast);
        tv.setText(title);
        // The title and message get different FontHandler styles, 5 for the title and 9 for the
        // message.
        FontHandler.setupFont(tv, 5);

        tv = (TextView) view.findViewById(R.id.message_toast);
        tv.setText(message);
        FontHandler.setupFont(tv, 9);

        Toast toast = new Toast(context);
        // Top gravity with zero offsets places the toast at the top edge.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        // A custom view replaces the default toast text.
        toast.setView(view);
        toast.show();
    }

}
