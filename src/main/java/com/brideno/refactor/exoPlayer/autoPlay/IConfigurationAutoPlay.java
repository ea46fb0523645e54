/*
 * Per-layout settings for the auto-play screen. The default methods map each role (cancel, play,
 * title, running time, thumbnail, padded container) to a fixed view id from the auto-play layout.
 * Implementers supply the side padding, thumbnail and button sizes, and the fonts for the
 * running-time and title labels.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.widget.TextView;

import com.lesweat.R;

public interface IConfigurationAutoPlay {

    default int getIdCancelButton()  {
        return R.id.cancel_auto_play;
    }

    default int getIdRunningTime()  {
        return R.id.labelRunningTime;
    }

    default int getIdTitleUpNextVideo() {
        return R.id.chapter_title;
    }

    default int getIdPlayButton() {
        return R.id.play_now;
    }

    default int getIdViewPadding() {
        return R.id.content_auto_play;
    }
    default int getIdThumbnailUpNextVideo() {
        return R.id.chapter_image;
    }

    int getPaddingLeftRight();
    int getWithThumbnailUpNextVideo();
    int getHeightThumbnailUpNextVideo();
    int getWithButton();

    void handleFontRunningTime(TextView labelRunningTime);

    void handleFontTextTitleUpNextVideo(TextView view);
}
