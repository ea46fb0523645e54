package com.brideno.refactor.exoPlayer;

/**
 * What a detail screen asks of the player fragment in its video container.
 */
public interface IPlayVideoFragment {
    void playTo(String videoInTime);

    long getVideoInTime();

    void setCallbackPlayer(ICallbackPlayer callbackPlayer);

    void handlePause();
}
