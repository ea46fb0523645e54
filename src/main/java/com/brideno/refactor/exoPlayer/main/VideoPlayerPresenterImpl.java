/*
 * Decides whether the playing video offers a quality choice and builds the list shown for it.
 * init() must run before the getters. It resets the renderer index and sets it only when
 * OptionChooseQualityHandler reports more than one track for the video renderer.
 * getResolutionStrings then puts an Auto entry in front of that renderer's tracks.
 */
package com.brideno.refactor.exoPlayer.main;

import com.google.android.exoplayer2.C;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality choices of the playing video: "Auto" first, then each video track, tallest first. A
 * video with fewer than two video tracks has no choice, so the renderer index stays unset.
 */
public class VideoPlayerPresenterImpl implements VideoPlayerPresenter {
    private int rendererIndex = C.INDEX_UNSET;

    public static VideoPlayerPresenter newInstance() {
        return new VideoPlayerPresenterImpl();
    }

    @Override
    public void init(LVAWatchVideoUsingExoPlayer player) {
        // Resetting first means a later init for a video without a choice does not keep the
        // previous video's index.
        rendererIndex = C.INDEX_UNSET;
        TrackInfo current = OptionChooseQualityHandler.getRendererIndexForVideo(player);
        if (current != null) {
            List<TrackInfo> tracks = OptionChooseQualityHandler.getResolutionStrings(player, current.rendererIndex);
            // One track leaves nothing to choose: 1 track keeps the index unset, while 2 tracks
            // set it and enable the quality list.
            if (tracks != null && tracks.size() > 1) {
                rendererIndex = current.rendererIndex;
            }
        }
    }

    @Override
    public int getRendererIndex() {
        return rendererIndex;
    }

    @Override
    public List<TrackInfo> getResolutionStrings(LVAWatchVideoUsingExoPlayer player) {
        // Returns null when init found no choice or the track lookup fails, so callers must treat
        // null as no quality list.
        if (rendererIndex == C.INDEX_UNSET) return null;
        List<TrackInfo> tracks = OptionChooseQualityHandler.getResolutionStrings(player, rendererIndex);
        if (tracks == null) return null;
        List<TrackInfo> items = new ArrayList<>();
        // The Auto row carries C.INDEX_UNSET in its first two fields and the current renderer
        // index in its last.
        items.add(new TrackInfo(C.INDEX_UNSET, C.INDEX_UNSET, null, rendererIndex));
        items.addAll(tracks);
        return items;
    }
}
