package com.brideno.refactor.exoPlayer.main;

import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.List;

public interface VideoPlayerPresenter {
    void init(LVAWatchVideoUsingExoPlayer player);

    /** The video renderer's index, or C.INDEX_UNSET when the video has no quality choice. */
    int getRendererIndex();

    List<TrackInfo> getResolutionStrings(LVAWatchVideoUsingExoPlayer player);
}
