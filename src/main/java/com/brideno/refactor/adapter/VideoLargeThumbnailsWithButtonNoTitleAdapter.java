/*
 * Reuses the large-thumbnails-with-button adapter unchanged and only swaps in a row layout that
 * has no title.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.lesweat.R;
import com.brideno.core.Tab;

public class VideoLargeThumbnailsWithButtonNoTitleAdapter extends VideosLargeThumbnailsWithButtonAdapter {
    VideoLargeThumbnailsWithButtonNoTitleAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth) {
        super(inflater, tab, buttonVerticalWidth);
    }

    VideoLargeThumbnailsWithButtonNoTitleAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth,
                                                 FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, buttonVerticalWidth, setUpTabItem);
    }

    @Override
    public int getLayout() {
        // This is the sole override. Construction, holders and binding all come from the parent
        // adapter, and only the inflated layout differs.
        return R.layout.item_video_large_thumbnail_with_button_no_title;
    }
}
