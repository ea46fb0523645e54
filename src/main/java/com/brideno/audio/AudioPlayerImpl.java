/*
 * AudioPlayerImpl is a lazily created singleton around one MediaPlayer, which is made once and
 * reused for every track. play() either resumes the same loaded track or resets the player. It
 * then points the player at a finished local download or at the stream URL and starts asynchronous
 * preparation. onPrepared marks the track ready and starts it. State changes go out as
 * BroadcastAudioAction broadcasts, and audio focus is requested or abandoned depending on the
 * background-audio setting. Callers share the instance's current audio, the prepared flag, and the
 * static context and main activity from LVATabUtilities, which must be set before most calls.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.mp3.Mp3Downloader;

import java.io.File;
import java.lang.ref.SoftReference;

public class AudioPlayerImpl implements AudioPlayer, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Skip step in milliseconds for backward and forward, which is 15 seconds.
     */
    private static final int BACKWARD = 15000;
    private static final int FORWARD = 15000;
    private MediaPlayer mediaPlayer;
    private Audio audio;
    /**
     * Set only in onPrepared and cleared just before a new source is set. It guards getDuration
     * and the stop that precedes reset.
     */
    private boolean isPrepared;
    private static AudioPlayerImpl instance;
    private static final boolean isLooping = false;
    /**
     * Held softly so the garbage collector may reclaim it, so the getter can return null even
     * after a load.
     */
    private SoftReference<Bitmap> bitmapToShowInNotifition;

    private AudioPlayerImpl() {
        initMediaPlayer();
    }

    public Bitmap getBitmapToShowInNotifition() {
        return bitmapToShowInNotifition != null ? bitmapToShowInNotifition.get() : null;
    }

    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(isLooping);
    }

    public static AudioPlayer getInstance() {
        // Creation is locked so that concurrent first calls still build a single player.
        synchronized (AudioPlayer.class) {
            if (instance == null) {
                instance = new AudioPlayerImpl();
            }
        }
        return instance;
    }

    /**
     * @return true if Play file or stream
     */
    @Override
    public boolean play(final Audio audio) {
        if (audio == null) {
            return false;
        }
        // The same track counts as loaded only when prepared, with a positive duration, and with
        // both URL and download id equal. When paused it resumes and returns true; when already
        // playing it only rebroadcasts ready and returns false.
        if (isPrepared && mediaPlayer.getDuration() > 0 && this.audio != null && audio.getUrlPlay().equals(this.audio.getUrlPlay())
                && audio.getDownloadId().equals(this.audio.getDownloadId())) {
            if (!isPlaying()) {
                resume();
                BroadcastAudioAction.sendReady(LVATabUtilities.context);
                if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
                    Utilities.requestAnotherAudioPause(null);
                return true;
            } else {
                BroadcastAudioAction.sendReady(LVATabUtilities.context);
                return false;
            }
        }
        try {
            File file;
            // stop (when prepared) then reset returns the player to the idle state. setDataSource
            // throws if it is called in any other state.
            if (isPrepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            isPrepared = false;
            // Downloaded videos live at <video folder>/<id>. Every other type asks Mp3Downloader
            // for its file.
            if (audio.getDataDownloadType() == DataDownloadType.VIDEO) {
                file = new File(Config.getNewPathStorageDownloadedVideos(audio.getDownloadId()) + "/" + audio.getDownloadId());
            } else {
                file = Mp3Downloader.getInstance().getDownloadFile(audio);
            }
            // A file still being downloaded is skipped in favour of streaming, so a partial file
            // is never played.
            if (file.exists() && !Mp3Downloader.getInstance().isDownloadingResource(audio.getDownloadId())) {
                mediaPlayer.setDataSource(file.getPath());
            } else {
                // With no usable file and no connection, the error dialog is shown and the player
                // stays reset without a source.
                if (!LVATabUtilities.isConnected()) {
                    onError(mediaPlayer, 0, 0);
                    return false;
                }
                mediaPlayer.setDataSource(audio.getUrlPlay());
            }
            // The new item is recorded before preparation ends, so getAudio and the id checks
            // already report it while loading.
            this.audio = audio;
            if (LVATabUtilities.context != null) {
                // The image loads asynchronously. Until it arrives, the notification bitmap may
                // still belong to the previous track.
                Glide.with(LVATabUtilities.context).asBitmap().load(audio.getUrlImage()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmapToShowInNotifition = new SoftReference<>(resource);
                    }
                });
            }
            // Returns immediately. Playback starts in onPrepared, and failures arrive in onError.
            mediaPlayer.prepareAsync();
            if(!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
                enableBackgroundAudio();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Pause media player
     */
    @Override
    public void pause() {
        // The pause broadcast is sent before the player pauses. Focus is released only when
        // background audio is disallowed, mirroring where play and resume request it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            BroadcastAudioAction.sendPause(LVATabUtilities.context);
            mediaPlayer.pause();
            if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
                disableBackgroundAudio();
            if(LVATabUtilities.mainActivity != null) {
                LVATabUtilities.mainActivity.pauseNotification();
            }
        }
    }

    @Override
    public void stopInNotification() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            BroadcastAudioAction.sendPause(LVATabUtilities.context);
            mediaPlayer.pause();
        }
    }

    @Override
    public int getVolume() {
        // Uses mainActivity, not context, so it needs an activity. Values are on the music
        // stream's 0 to getMaxVolume scale.
        AudioManager audioManager = (AudioManager) LVATabUtilities.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void setVolume(int volume) {
        AudioManager audioManager = (AudioManager) LVATabUtilities.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        // On fixed-volume devices the request is ignored without notice.
        if (audioManager.isVolumeFixed()) {
            return;
        }
        // Flag 0 changes the level without showing the system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    @Override
    public int getMaxVolume() {
        AudioManager audioManager = (AudioManager) LVATabUtilities.mainActivity.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Start media player.
     */
    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        // The resume broadcast is sent even when there is no player.
        if(!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context))
            enableBackgroundAudio();
        BroadcastAudioAction.sendResume(LVATabUtilities.context);
    }

    //NOTE:request audio focus for this player
    public void enableBackgroundAudio() {
        AudioManager audioManager = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // This instance is the listener, so later focus losses reach onAudioFocusChange.
            // Errors from the request are swallowed.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Throwable e) {

        }
    }

    public void disableBackgroundAudio() {
        AudioManager audioManager = (AudioManager) LVATabUtilities.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            audioManager.abandonAudioFocus(this);
        } catch (Throwable e) {

        }
    }

    /**
     * Stop media player
     */
    @Override
    public void stop() {
        // Clearing audio makes the next play() of the same item take the full reset-and-prepare
        // path instead of resuming.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        audio = null;
        BroadcastAudioAction.sendPause(LVATabUtilities.context);

    }

    /**
     * Backward time
     */
    @Override
    public void backward() {
        if (mediaPlayer == null) {
            return;
        }
        // Example: at 10000 ms, 10000 − 15000 = −5000, which is clamped to 0.
        int backward = mediaPlayer.getCurrentPosition() - BACKWARD;
        if (backward < 0) {
            backward = 0;
        }
        seekTo(backward);
    }

    /**
     * Forward time
     */
    @Override
    public void forward() {
        if (mediaPlayer == null) {
            return;
        }
        // Example: at 50000 ms of 60000, 65000 is clamped to 60000, the end of the track.
        int forward = mediaPlayer.getCurrentPosition() + FORWARD;
        if (forward >= mediaPlayer.getDuration()) {
            forward = mediaPlayer.getDuration();
        }
        seekTo(forward);
    }

    /**
     * Stop the player and clear the current audio
     */
    @Override
    public void release() {
        // The MediaPlayer is stopped but kept for reuse, and unlike stop() no pause broadcast is
        // sent.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            audio = null;
        }
    }

    /**
     * Check if it is playing.
     *
     * @return true if it is playing
     */
    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * @return true if <b>id</b> is Id of file playing
     */
    @Override
    public boolean isPlaying(String id) {
        // Compares ids ignoring case, unlike isMatchCurrentIdAudio. id must not be null.
        return mediaPlayer != null && mediaPlayer.isPlaying() && (id.equalsIgnoreCase(audio.getDownloadId()));
    }

    @Override
    public int getPositionTimeAudio() {
        // Unlike getTotalTimeAudio, this has no prepared check.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getTotalTimeAudio() {
        // Before preparation no duration exists, and reading it while preparing or after reset()
        // fires onError, so 0 is returned until onPrepared. play() and isAudioAvailable treat only
        // values above zero as loaded.
        return isPrepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void seekTo(int seekTo) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(seekTo);
        }
    }

    @Override
    public boolean isMatchCurrentIdAudio(String idAudio) {
        // Exact, case-sensitive comparison. False when nothing is loaded.
        return audio != null && audio.getDownloadId().equals(idAudio);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Looping is off, so this runs at the end of every track. isPrepared stays true, so
        // playing the same item again resumes from the completed state.
        BroadcastAudioAction.sendCompleted(LVATabUtilities.context);
        if(LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.removeNotification();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The flag is set before the ready broadcast, so receivers already read the real duration.
        isPrepared = true;
        mediaPlayer.start();
        BroadcastAudioAction.sendReady(LVATabUtilities.context);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        BroadcastAudioAction.sendError(LVATabUtilities.context);
        // The dialog uses mainActivity for strings, so an activity must exist whenever an error is
        // reported.
        if (!LVATabUtilities.isConnected()) {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection), LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again), null);
        } else {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.error), LVATabUtilities.mainActivity.getString(R.string.playback_failed), null);
        }
        // When MediaPlayer raises the error, returning false makes it also call onCompletion.
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a focus change of −1, which is AudioManager.AUDIOFOCUS_LOSS, pauses playback.
        // Transient losses and focus gains are ignored.
        if (-focusChange == 1) {
            if(getInstance().isPlaying()) {
                getInstance().pause();
            }
        }
    }
}
