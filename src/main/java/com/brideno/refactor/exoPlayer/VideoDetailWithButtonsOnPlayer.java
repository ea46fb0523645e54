package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Player-on-thumbnail detail screen whose action icons sit on the thumbnail in every orientation
 * (IconGroupOnTheTopHandler) instead of below it.
 */
public class VideoDetailWithButtonsOnPlayer extends VideoDetailWithButtonsBelowPlayer {

    @Override
    protected IconGroupHandler createIconGroupHandler(LayoutInflater inflater, ViewGroup container, String videoId) {
        return new IconGroupOnTheTopHandler(inflater, container, fullScreenPreview, videoId);
    }

    @Override
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int visibility) {
        if (iconGroupHandler != null) {
            iconGroupHandler.updateStatusIconGroupOnTheThumbnal(visibility);
        }
    }
}
