/*
 * Builds and maintains a single ongoing media-style notification with custom collapsed and
 * expanded layouts that show a title, an image, a play/pause button and a close button.
 * getInstance returns the shared instance. setup must run before show, pause, play or image,
 * because it creates the manager, both RemoteViews and the Notification. Taps on the buttons, on
 * the body and deletion of the notification all go as broadcasts to
 * ControllingAudioNotifinBroadcast, told apart by the action strings. pause and play swap the
 * button icon and re-post under the fixed id, and remove cancels that id.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lesweat.R;
import com.brideno.utilities.IssueLoggingReport;

public class MiniAudioPlayerNotification {

    /**
     * Fixed id for every notify and cancel, and also the request code of all three PendingIntents.
     * These stay separate because each intent carries a different action.
     */
    public static final int NOTIF_ID = 1234;
    private RemoteViews mBigRemoteViews;
    private RemoteViews mRemoteViews;
    /**
     * setup prefixes both channel ids with the package name. On Android O and later the old one is
     * deleted so only the new channel remains.
     */
    private static final String CHANNEL_ID = "notification_vidapp_audio_player";
    private static final String OLD_CHANNEL_ID = "vidapp_audio_player";
    private NotificationManagerCompat mNotificationManager;
    private Notification mNotification;
    /**
     * The controller action goes on the play/pause button. The close action goes on the close
     * button and on deletion of the notification. The go-to-app action goes on taps on the
     * notification body.
     */
    public static final String ACTION_CONTROLLER = "1";
    public static final String ACTION_CLOSE = "2";
    public static final String ACTION_GO_TO_APP = "3";
    public Context context;
    private static MiniAudioPlayerNotification instance;


    /**
     * Lazily creates the instance on first call. It keeps whatever context the latest setup
     * received.
     */
    public static MiniAudioPlayerNotification getInstance() {
        if (instance == null) {
            instance = new MiniAudioPlayerNotification();
        }

        return instance;
    }

    private MiniAudioPlayerNotification() {
    }

    /**
     * Rebuilds the views, the channel and the Notification on every call but posts nothing, so
     * show, play or pause must follow. A null image falls back to the launcher drawable in both
     * layouts.
     */
    public void setup(Context context, String musicTitle, Bitmap image) {
        this.context = context;
        mNotificationManager = NotificationManagerCompat.from(context);

        String oldChannelID = context.getPackageName() + OLD_CHANNEL_ID;
        String channelID = context.getPackageName() + CHANNEL_ID;
        mBigRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_audio_player);
        mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_small_audio_player );
        if (image != null) {
            mRemoteViews.setImageViewBitmap(cl.json.R.id.image, image);
            mBigRemoteViews.setImageViewBitmap(cl.json.R.id.image, image);
        } else {
            mRemoteViews.setImageViewResource(cl.json.R.id.image, R.drawable.launcher512);
            mBigRemoteViews.setImageViewResource(cl.json.R.id.image, R.drawable.launcher512);
        }

        mRemoteViews.setTextViewText(cl.json.R.id.title, musicTitle);
        mBigRemoteViews.setTextViewText(cl.json.R.id.title, musicTitle);
        // The same PendingIntents go on both layouts, so the buttons work whether the notification
        // is collapsed or expanded.
        mRemoteViews.setOnClickPendingIntent(R.id.close, getCancelPending());
        mBigRemoteViews.setOnClickPendingIntent(R.id.close, getCancelPending());
        mRemoteViews.setOnClickPendingIntent(R.id.pause, getControllerButtonPending());
        mBigRemoteViews.setOnClickPendingIntent(R.id.pause, getControllerButtonPending());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (mNotificationManager.getNotificationChannel(oldChannelID) != null) {
                mNotificationManager.deleteNotificationChannel(oldChannelID);
            }

            // Channels exist only from Android O. This one is created only when missing, with low
            // importance and no badge.
            if (mNotificationManager.getNotificationChannel(channelID) == null) {
                CharSequence name = context.getString(R.string.channel_name);
                String description = context.getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(channelID, name, importance);
                // Configure the notification channel.
                mChannel.setDescription(description);
                mChannel.setShowBadge(false);
                mNotificationManager.createNotificationChannel(mChannel);
            }


        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID);
        // setOngoing(true) keeps the notification pinned while playing. If it is removed anyway,
        // the delete intent sends the close action. Priority -1 (PRIORITY_LOW) mirrors the
        // low-importance channel on versions before O.
        builder.setSmallIcon(R.drawable.launcher512)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle())
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle(null)
                .setContentText(null)
                .setContentIntent(getClickingNotification())
                .setTicker(null)
                .setDeleteIntent(getCancelPending())
                .setCustomContentView(mRemoteViews)
                .setShowWhen(false)
                .setLargeIcon(null)
                .setSound(null)
                .setBadgeIconType(0)
                .setCustomBigContentView(mBigRemoteViews)
                .setVisibility(1)
                .setPriority(-1)
                .setChannelId(channelID)
                .setColor(ContextCompat.getColor(context, R.color.com_facebook_blue));

        mNotification = builder.build();
    }

    public void show() {
        notifyNotification();
    }

    //intent with system click(remove notification)
    private PendingIntent getCancelPending() {
        Intent intent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        intent.setAction(ACTION_CLOSE);
        intent.setPackage(context.getPackageName());
        // On M and later the flag is set to FLAG_IMMUTABLE alone, so FLAG_UPDATE_CURRENT is not
        // set there.
        int FLAG_UPDATE_CURRENT = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            FLAG_UPDATE_CURRENT = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, intent, FLAG_UPDATE_CURRENT);
    }

    //click to controller play or pause
    private PendingIntent getControllerButtonPending() {
        // Built like getCancelPending, differing only by action, which keeps it a separate
        // PendingIntent despite the shared request code.
        Intent intent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        intent.setAction(ACTION_CONTROLLER);
        intent.setPackage(context.getPackageName());
        int FLAG_UPDATE_CURRENT = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            FLAG_UPDATE_CURRENT = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, intent, FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getClickingNotification() {
        // A body tap is delivered to the same receiver as the buttons instead of opening an
        // activity directly.
        Intent intent = new Intent(context, ControllingAudioNotifinBroadcast.class);
        intent.setAction(ACTION_GO_TO_APP);
        intent.setPackage(context.getPackageName());
        int FLAG_UPDATE_CURRENT = PendingIntent.FLAG_UPDATE_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            FLAG_UPDATE_CURRENT = PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, NOTIF_ID, intent, FLAG_UPDATE_CURRENT);
    }

    /**
     * Shows the play icon and re-posts the notification. It needs setup to have run, since the
     * views are created there.
     */
    public void pause() {
        mRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
        mBigRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_play_media);
        notifyNotification();
    }

    /**
     * Mirror of pause: shows the pause icon and re-posts.
     */
    public void play() {
        mRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_pause_media);
        mBigRemoteViews.setImageViewResource(R.id.pause, R.drawable.ic_pause_media);
        notifyNotification();
    }

    /**
     * Does nothing before setup has built a Notification. Errors from the manager are logged, not
     * thrown.
     */
    private void notifyNotification() {
        if (mNotification != null) {
            try {
                mNotificationManager.notify(NOTIF_ID, mNotification);
            } catch (Exception e) {
                IssueLoggingReport.logReportIssue(e);
            }
        }
    }

    /**
     * Replaces image and title in both layouts and re-posts. Unlike setup, a null bitmap goes
     * straight to the views with no launcher fallback.
     */
    public void image(Bitmap bitmap, String musicTitle) {
        mRemoteViews.setImageViewBitmap(cl.json.R.id.image, bitmap);
        mBigRemoteViews.setImageViewBitmap(cl.json.R.id.image, bitmap);
        mRemoteViews.setTextViewText(cl.json.R.id.title, musicTitle);
        mBigRemoteViews.setTextViewText(cl.json.R.id.title, musicTitle);
        notifyNotification();
    }

    /**
     * Does nothing if setup never ran, since the manager is then null.
     */
    public void remove() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(NOTIF_ID);
        }
    }
}
