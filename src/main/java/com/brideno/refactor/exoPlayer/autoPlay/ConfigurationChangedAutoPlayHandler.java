/*
 * Applies orientation-specific sizes to the auto-play countdown view. onConfigurationChanged picks
 * the Landscape or Portrait set from the new configuration. It then finds each target view by the
 * ids the set supplies and updates the padding, thumbnail size, button widths and text sizes,
 * skipping any view it does not find. The sizes are converted from dp each time they are read.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.font.FontHandler;

/**
 * Resizes the auto-play countdown for the current orientation: the landscape player is larger,
 * so it gets a bigger thumbnail, padding and button.
 */
public class ConfigurationChangedAutoPlayHandler {

    /**
     * Portrait sizes: a 128x72 dp thumbnail (16:9), 16 dp side padding and 110 dp buttons.
     */
    private static class Portrait implements IConfigurationAutoPlay {
        public int getPaddingLeftRight() { return LVATabUtilities.dpToPx(16); }
        public int getWithThumbnailUpNextVideo() { return LVATabUtilities.dpToPx(128); }
        public int getHeightThumbnailUpNextVideo() { return LVATabUtilities.dpToPx(72); }
        public int getWithButton() { return LVATabUtilities.dpToPx(110); }
        public void handleFontRunningTime(TextView labelRunningTime) {
            labelRunningTime.setTextSize(10);
        }
        public void handleFontTextTitleUpNextVideo(TextView view) {
            view.setTextSize(14);
            FontHandler.setupFontForRest(view);
        }
    }

    /**
     * Landscape scales the thumbnail by 1.5 to 192x108 dp, which keeps the 16:9 ratio, and widens
     * the padding to 48 dp and the buttons to 150 dp.
     */
    private static class Landscape implements IConfigurationAutoPlay {
        public int getPaddingLeftRight() { return LVATabUtilities.dpToPx(48); }
        public int getWithThumbnailUpNextVideo() { return LVATabUtilities.dpToPx(192); }
        public int getHeightThumbnailUpNextVideo() { return LVATabUtilities.dpToPx(108); }
        public int getWithButton() { return LVATabUtilities.dpToPx(150); }
        public void handleFontRunningTime(TextView labelRunningTime) {
            labelRunningTime.setTextSize(12);
        }
        public void handleFontTextTitleUpNextVideo(TextView view) {
            view.setTextSize(18);
            FontHandler.setupFontForRest(view);
        }
    }

    public void onConfigurationChanged(Configuration newConfig, View view) {
        // Null arguments leave the view unchanged. Any orientation other than landscape, including
        // undefined, gets the portrait sizes.
        if (view == null || newConfig == null) return;
        IConfigurationAutoPlay config = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? new Landscape() : new Portrait();

        View padding = view.findViewById(config.getIdViewPadding());
        if (padding != null) {
            // Only the left and right padding change; the top and bottom keep their current
            // values.
            padding.setPadding(config.getPaddingLeftRight(), padding.getPaddingTop(),
                    config.getPaddingLeftRight(), padding.getPaddingBottom());
        }
        View thumbnail = view.findViewById(config.getIdThumbnailUpNextVideo());
        // Views without layout params are skipped. requestLayout makes the new size take effect.
        if (thumbnail != null && thumbnail.getLayoutParams() != null) {
            thumbnail.getLayoutParams().width = config.getWithThumbnailUpNextVideo();
            thumbnail.getLayoutParams().height = config.getHeightThumbnailUpNextVideo();
            thumbnail.requestLayout();
        }
        // The play and cancel buttons share one width; only their width changes, and their height
        // stays as laid out.
        for (int id : new int[]{config.getIdPlayButton(), config.getIdCancelButton()}) {
            View button = view.findViewById(id);
            if (button != null && button.getLayoutParams() != null) {
                button.getLayoutParams().width = config.getWithButton();
                button.requestLayout();
            }
        }
        TextView runningTime = view.findViewById(config.getIdRunningTime());
        if (runningTime != null) config.handleFontRunningTime(runningTime);
        TextView title = view.findViewById(config.getIdTitleUpNextVideo());
        if (title != null) config.handleFontTextTitleUpNextVideo(title);
    }
}
