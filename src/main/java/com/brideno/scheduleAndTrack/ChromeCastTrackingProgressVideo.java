/*
 * Converts the cast receiver's duration and position into whole seconds for the tracker. When no
 * remote media client is available, both readings are 0.
 */
package com.brideno.scheduleAndTrack;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.refactor.exoPlayer.ChromeCastHandler;

/**
 * Reads the position of the video playing on the connected cast device.
 */
public class ChromeCastTrackingProgressVideo extends BaseTrackingProgressVideo {

    @Override
    public long getTotalTimeVideo() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        // The stream duration arrives in milliseconds, and integer division truncates it, so 90500
        // ms becomes 90 s.
        return client == null ? 0 : client.getStreamDuration() / 1000;
    }

    @Override
    public long getCurrentTimeVideo() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        return client == null ? 0 : client.getApproximateStreamPosition() / 1000;
    }

    /**
     * Nothing is released here because each reading fetches the client from ChromeCastHandler and
     * the object keeps no state.
     */
    @Override
    public void dispose() {
    }
}
