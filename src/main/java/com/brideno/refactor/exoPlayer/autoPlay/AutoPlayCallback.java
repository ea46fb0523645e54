/*
 * Receives events from the auto-play countdown screen: completion with the video id, close,
 * cancel, and a remaining-seconds notice.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

public interface AutoPlayCallback {

    void onCompletedTime(String idVideo);

    void onClose();

    void onCancelTime();

    void onTime(int second);
}
