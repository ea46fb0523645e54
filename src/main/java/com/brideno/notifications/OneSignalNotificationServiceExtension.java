/*
 * Handles OneSignal pushes as they arrive. It asks the running app to refresh its notification
 * status, records that a new notification came in, and hands the notification back to OneSignal.
 */
package com.brideno.notifications;

import android.content.Context;
import android.content.Intent;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

public class OneSignalNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {
        if (LVATabUtilities.context!=null) {
            /*
            Send a broadcast to refresh the status of the notification
             */
            Intent intent = new Intent("action_refresh_status_notification");
            LVATabUtilities.context.sendBroadcast(intent);
        }

        // Uses the context OneSignal passes in, so this runs even when the app context is unset.
        SharedPreferences.receivedNewNotification(context);
        // Completing with the received notification lets OneSignal go on to display it.
        notificationReceivedEvent.complete(notificationReceivedEvent.getNotification());
    }
}
