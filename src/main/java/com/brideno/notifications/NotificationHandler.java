/*
 * Posts a local notification that opens a given intent when tapped. showNotification first makes
 * sure the notification channel exists. It then builds the notification with the app icon, the
 * default notification sound and auto-cancel, and posts it under the caller's id. On Android 8 and
 * later a channel must exist before posting, so createNotificationChannel runs before notify.
 */
package com.brideno.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lesweat.R;
import com.brideno.helper.GetPropertiesApp;

public class NotificationHandler {

    private static String getChannelId(Context context) {
        return context.getString(R.string.default_notification_channel_id);
    }

    /**
     * Returns the notification manager. On API 26 and later it also deletes the old channel id if
     * present, and creates the current channel only when it is missing, so repeat calls leave an
     * existing channel untouched.
     */
    private static NotificationManager createNotificationChannel(Context context) {
        String channelId = getChannelId(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(context.getString(R.string.default_old_notification_channel_id)) != null)
                notificationManager.deleteNotificationChannel(context.getString(R.string.default_old_notification_channel_id));
            if (notificationManager.getNotificationChannel(channelId) == null) {
                CharSequence name = context.getString(R.string.cast_notification_default_channel_name);
                NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(GetPropertiesApp.getHighlightHEX());
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
        }

        return notificationManager;
    }

    public static void showNotification(String title, String message, Context context, Intent intent, NotificationCompat.Style style, int notificationId) {
        // On API 23 and later the PendingIntent is immutable; older versions fall back to
        // one-shot, which can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and drops the alpha channel, which halves memory
        // against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        android.graphics.Bitmap bitmapIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.launcher512, options);

        final NotificationManager notificationManager = createNotificationChannel(context);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId(context))
                .setLargeIcon(bitmapIcon)
                .setSmallIcon(R.drawable.launcher512)
                .setAutoCancel(true)
                .setSound(uri)
                .setContentIntent(pendingIntent);

        if (!TextUtils.isEmpty(title)) builder.setContentTitle(title);
        // Title and text are set only when non-empty. The message is parsed as HTML, so markup in
        // it is rendered rather than shown as text.
        if (!TextUtils.isEmpty(message)) builder.setContentText(Html.fromHtml(message));
        if (style != null) {
            builder.setStyle(style);
        } else {
            // When the caller gives no style, BigTextStyle lets long text expand instead of being
            // cut to one line.
            builder.setStyle(new NotificationCompat.BigTextStyle());
        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(notificationId, builder.build());
        Log.e("notification", "sendNotification: ");
    }


}
