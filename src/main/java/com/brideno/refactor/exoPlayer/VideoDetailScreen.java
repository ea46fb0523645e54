package com.brideno.refactor.exoPlayer;

import android.view.View;

import com.lesweat.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

/**
 * Detail screen used when videos are not played on the thumbnail: the play button and the
 * chapters open the full-screen player (Utilities.playVideo) instead.
 */
public class VideoDetailScreen extends VideoDetailScreen2 {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }

    @Override
    public void setUpDetailScreen(View view) {
        super.setUpDetailScreen(view);
        if (fullScreenPreview == null) return;
        // No inline player: its quality, cast and live controls stay hidden.
        for (int id : new int[]{R.id.option_quality, R.id.cast_btn, R.id.live_button, R.id.video_fragment}) {
            View v = fullScreenPreview.findViewById(id);
            if (v != null) v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupForVideo(Video video) {
        // The play button keeps the layout's play icon.
    }

    @Override
    protected void playTo(String time, Video video) {
        playVideo(video, time);
    }

    @Override
    public void onSelected(TrackInfo quality) {
    }

    @Override
    public void deletedVideo(Video video) {
    }
}
