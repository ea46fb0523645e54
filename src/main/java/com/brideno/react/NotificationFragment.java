/*
 * Shows the React Native "Notification" component with the standard props under a native toolbar.
 * When the view is created, the toolbar gets colors, a bold localized title and a back arrow. Then
 * the stored notification data and the notifications shown by OneSignal are cleared, and a
 * broadcast asks the rest of the app to refresh its notification status.
 */
package com.brideno.react;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.onesignal.OneSignal;

public class NotificationFragment extends ReactFragment {

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        // clear received notification data and all shown notifications
        SharedPreferences.clearReceivedNotification(getContext());
        OneSignal.clearOneSignalNotifications();
        // The broadcast is skipped when no shared context is available, but the clearing above
        // still happens.
        if (LVATabUtilities.context != null) {
            // refresh the notification status elsewhere in the app
            LVATabUtilities.context.sendBroadcast(new Intent("action_refresh_status_notification"));
        }

    }

    private void setupToolbar(View view) {
        // Without a toolbar in the layout, neither the toolbar nor the root view is styled.
        View toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            view.setBackgroundColor(GetPropertiesApp.getColorScheme());
            toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
            TextView titleText = toolbar.findViewById(R.id.title_text);
            titleText.setTextColor(GetPropertiesApp.getNavBarHighlight());
            titleText.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);
            titleText.setText(LVATabUtilities.getLocalizedString(getString(R.string.notifications_title)));

            // The back arrow calls the activity's onBackPressed only while the fragment is still
            // attached.
            ImageView backImageView = toolbar.findViewById(R.id.im_expand);
            backImageView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
            backImageView.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });

        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_notification;
    }

    @Override
    public String getMainComponentName() {
        return "Notification";
    }
}
