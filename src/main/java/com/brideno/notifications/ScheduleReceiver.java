/*
 * Receives the reminder alarms and shows their title and message as a notification, skipping any
 * alarm that has no title.
 */
package com.brideno.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        if (title != null && !title.isEmpty()) {
            Intent i;
            // While the main activity is set, a tap starts whichever activity in this package
            // handles the action; otherwise it starts MainActivity in a new task.
            if (LVATabUtilities.mainActivity != null) {
                Log.e("VIDAPP", "running");
                i = new Intent();
                i.setAction("com.brideno.core.MAIN_ACTIVITY");
            } else {
                Log.e("VIDAPP", "stop");
                i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setAction("com.brideno.core.OPEN_APP");
            }
            i.setPackage(context.getPackageName());
            // The id is the current time cut to its low 32 bits. Alarms received in different
            // milliseconds within about 49 days therefore post separate notifications rather than
            // replacing one another.
            NotificationHandler.showNotification(title, message, context, i, null, (int)System.currentTimeMillis());
        }
    }
}
