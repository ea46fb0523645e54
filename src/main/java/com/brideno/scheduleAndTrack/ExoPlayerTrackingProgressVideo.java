/*
 * Reports the position of an ExoPlayer set through setExoPlayer, in whole seconds. Both readings
 * are 0 before a player is set and after dispose.
 */
package com.brideno.scheduleAndTrack;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Reads the position of the in-app ExoPlayer.
 */
public class ExoPlayerTrackingProgressVideo extends BaseTrackingProgressVideo {
    private SimpleExoPlayer exoPlayer;

    public void setExoPlayer(SimpleExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override
    public long getTotalTimeVideo() {
        // An unknown duration is reported as C.TIME_UNSET, so it becomes 0 here instead of being
        // divided into a meaningless seconds value.
        if (exoPlayer == null || exoPlayer.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return exoPlayer.getDuration() / 1000;
    }

    @Override
    public long getCurrentTimeVideo() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition() / 1000;
    }

    @Override
    public void dispose() {
        // Dropping the reference is all that is needed, and setExoPlayer can attach a player again
        // later.
        exoPlayer = null;
    }
}
