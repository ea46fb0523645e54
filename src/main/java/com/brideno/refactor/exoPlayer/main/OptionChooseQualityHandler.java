/*
 * Reads the player's current track mapping to list the tracks of a renderer and to find the video
 * renderer for the quality picker. getRendererIndexForVideo takes the first video-type renderer
 * that has tracks, then returns either an automatic entry or the listed track whose height equals
 * the stored TrackConstant height. When no track matches, it clears the stored width and height
 * first. Every lookup returns null until the track selector has mapped tracks.
 */
package com.brideno.refactor.exoPlayer.main;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionChooseQualityHandler {
    /**
     * Flattens each group of the renderer into one TrackInfo per non-null format, recording group
     * index, track index, format and renderer index, then sorts them by TrackInfo's own ordering.
     * It returns null rather than an empty list when no group array is available.
     */
    public static List<TrackInfo> getResolutionStrings(LVAWatchVideoUsingExoPlayer lvaWatchVideoUsingExoPlayer, int rendererIndex) {
        TrackGroupArray groups = getTrackGroupArray(lvaWatchVideoUsingExoPlayer, rendererIndex);

        if (groups != null) {
            int length = groups.length;

            List<TrackInfo> trackInfos = new ArrayList<>();


            for (int i = 0; i < length; i++) {
                TrackGroup trackGroup = groups.get(i);

                for (int ii = 0; ii < trackGroup.length; ii++) {
                    Format format = trackGroup.getFormat(ii);
                    if (format != null) {
                        trackInfos.add(new TrackInfo(i, ii, format, rendererIndex));
                    }
                }

            }
            Collections.sort(trackInfos);
            return trackInfos;
        }
        return null;
    }

    /**
     * Returns null when there is no selector, no mapped info yet, or the renderer index is
     * C.INDEX_UNSET.
     */
    private static TrackGroupArray getTrackGroupArray(LVAWatchVideoUsingExoPlayer lvaWatchVideoUsingExoPlayer, int rendererIndex) {
        DefaultTrackSelector trackSelector = lvaWatchVideoUsingExoPlayer.getTrackSelector();
        if (trackSelector == null)
            return null;

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null || rendererIndex == C.INDEX_UNSET)
            return null;
         else
            return mappedTrackInfo.getTrackGroups(rendererIndex);
        }

        public static TrackInfo getRendererIndexForVideo (LVAWatchVideoUsingExoPlayer lvaWatchVideoUsingExoPlayer){
            if (lvaWatchVideoUsingExoPlayer != null) {
                DefaultTrackSelector trackSelector = lvaWatchVideoUsingExoPlayer.getTrackSelector();
                if (trackSelector == null)
                    return null;

                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo == null)
                    return null;
                int mediaRenderers = mappedTrackInfo.getRendererCount();
                int videoRenderIndex = C.INDEX_UNSET;
                int j = 0;
                // Stops at the first renderer that has at least one track group and is of video
                // type. If there is none, the index stays C.INDEX_UNSET and null is returned.
                while (j < mediaRenderers) {
                    if (showTabForRenderer(mappedTrackInfo, j)) {
                        videoRenderIndex = j;
                        break;
                    }
                    j++;
                }
                if (videoRenderIndex < 0)
                    return null;

                // With no stored height, an automatic entry is returned: group and track are
                // unset, no format is given, and it is tied to the video renderer.
                if (TrackConstant.resolutionHeight == C.INDEX_UNSET) {
                    return new TrackInfo(C.INDEX_UNSET, C.INDEX_UNSET, null, videoRenderIndex);
                }

                List<TrackInfo> videoTrackGroup = getResolutionStrings(lvaWatchVideoUsingExoPlayer, videoRenderIndex);
                if (videoTrackGroup == null)
                    return null;

                for (int i = 0; i < videoTrackGroup.size(); i++) {
                    TrackInfo t = videoTrackGroup.get(i);
                    // Matches on height alone, so the first entry in sorted order with that height
                    // is returned.
                    if (t.height == TrackConstant.resolutionHeight) {
                        return t;
                    }
                }

                // The stored resolution is reset when no current track has that height, so later
                // playback does not cap the size to it.
                TrackConstant.resolutionHeight = C.INDEX_UNSET;
                TrackConstant.resolutionWidth = C.INDEX_UNSET;
                return new TrackInfo(C.INDEX_UNSET, C.INDEX_UNSET, null, videoRenderIndex);
            }
            return null;
        }

        /**
         * A renderer qualifies only if it has at least one track group and its type is video.
         */
        private static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo mappedTrackInfo,int rendererIndex){
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            if (rendererTrackGroups.length == 0) {
                return false;
            }
            int trackType = mappedTrackInfo.getRendererType(rendererIndex);
            return isSupportedVideoTrackType(trackType);
        }

        private static boolean isSupportedVideoTrackType(int trackType){
            switch (trackType) {
                case C.TRACK_TYPE_VIDEO:
                    return true;
                default:
                    return false;
            }
        }
    }
