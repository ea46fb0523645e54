/*
 * AudioPlayer is the playback contract the app uses through the single AudioPlayerImpl instance:
 * track control, seeking, position, duration, stream volume, and the image shown in the
 * notification.
 */
package com.brideno.audio;

import android.graphics.Bitmap;
import android.media.MediaPlayer;

public interface AudioPlayer {
    boolean play(final Audio audio);
    void pause();
    void resume();
    void enableBackgroundAudio();
    void disableBackgroundAudio();
    void stop();
    void backward();
    void forward();
    void release();
    boolean isPlaying();
    Audio getAudio();
    MediaPlayer getMediaPlayer();
    boolean isPlaying(String id);
    int getPositionTimeAudio();
    int getTotalTimeAudio();
    void seekTo(int seekTo);
    boolean isMatchCurrentIdAudio(String idAudio);
    Bitmap getBitmapToShowInNotifition();

    void setVolume(int volume);
    int getVolume();
    int getMaxVolume();

    void stopInNotification();
}
