package com.brideno.refactor.exoPlayer;

/**
 * Events a player fragment sends to the detail screen that hosts it.
 */
public interface ICallbackPlayer {
    void onVisibilityChange(int visibility);

    void onCompletedPlayer();

    void onDisplayOptionQuality(boolean isMultiOption);

    void onDisplaySubtitle();
}
