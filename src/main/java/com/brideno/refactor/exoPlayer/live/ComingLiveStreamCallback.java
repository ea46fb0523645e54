/*
 * Implemented by code that must react when a coming live stream starts.
 */
package com.brideno.refactor.exoPlayer.live;

public interface ComingLiveStreamCallback {
    void onStartLiveStream();
}
