/*
 * Maps the three notification actions to calls on the shared AudioPlayerImpl: toggle playback,
 * stop and remove the notification, or bring the main activity forward. Intents with no action, or
 * with any other action, are ignored.
 */
package com.brideno.refactor.exoPlayer.miniPlayerInNotificationBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brideno.audio.AudioPlayer;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

/**
 * Receives the buttons of the audio notification: "1" play/pause, "2" close, "3" open the app.
 */
public class ControllingAudioNotifinBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        AudioPlayer player = AudioPlayerImpl.getInstance();
        switch (action) {
            case MiniAudioPlayerNotification.ACTION_CONTROLLER:
                // Playback resumes only when an audio is loaded; with none, a play press does
                // nothing. After resuming, the main activity, if one exists, is told through
                // playNotification().
                if (player.isPlaying()) {
                    // pause() also switches the notification button to play.
                    player.pause();
                } else if (player.getAudio() != null) {
                    player.resume();
                    if (LVATabUtilities.mainActivity != null) {
                        LVATabUtilities.mainActivity.playNotification();
                    }
                }
                break;
            case MiniAudioPlayerNotification.ACTION_CLOSE:
                // Stops playback first, then removes the notification itself.
                player.stopInNotification();
                MiniAudioPlayerNotification.getInstance().remove();
                break;
            case MiniAudioPlayerNotification.ACTION_GO_TO_APP:
                Intent open = new Intent(context, MainActivity.class);
                // NEW_TASK is needed because a receiver's context is not an activity.
                // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
                // new one.
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(open);
                break;
        }
    }
}
