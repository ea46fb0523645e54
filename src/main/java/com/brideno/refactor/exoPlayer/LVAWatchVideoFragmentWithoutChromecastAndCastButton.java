package com.brideno.refactor.exoPlayer;

import android.os.Bundle;

/**
 * The ExoPlayer fragment placed on a detail screen's thumbnail. The detail screen shows its own
 * cast button, so the one in the player controls stays hidden.
 */
public class LVAWatchVideoFragmentWithoutChromecastAndCastButton extends LVAWatchVideoUsingExoPlayer {

    public static LVAWatchVideoUsingExoPlayer newInstance(Bundle args) {
        LVAWatchVideoFragmentWithoutChromecastAndCastButton fragment = new LVAWatchVideoFragmentWithoutChromecastAndCastButton();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setupCastButtonAction() {
        if (exoPlayerView != null) {
            exoPlayerView.setCastButtonAction(false, false);
        }
    }
}
