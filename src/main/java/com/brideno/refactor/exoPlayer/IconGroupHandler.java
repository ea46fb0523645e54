/*
 * Moves one inflated icon group (schedule, complete, watchlist and favourite labels with their
 * icons) between two containers found in a host view: a thumbnail container, where the labels are
 * hidden and the width is sized from the number of enabled features, and a tab-layout container,
 * where the labels are shown. The constructor inflates the group, attaches it to the tab-layout
 * container when present, then styles the labels. Each move method first checks that the target is
 * empty, then removes all views from the other container before attaching, so the group sits in
 * only one container at a time.
 */
package com.brideno.refactor.exoPlayer;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.font.FontHandler;

public class IconGroupHandler {
    protected View iconGroupView;
    protected ViewGroup contentIconGroupAtThumbnail;
    protected ViewGroup contentIconGroupAtTabLayout;

    /**
     * Looked up inside the inflated group; each one's isAdd() state decides whether hideText and
     * showText re-tint the matching icon.
     */
    private DetectingAddedOrNotAFeatureImageView txSchedule, txComplete, txWatchlist, txFavourite;
    private DownloadProgressBar downloadProgressBar;
    /**
     * Number of icon slots used to size the thumbnail container; it only ever increases, so a
     * second call to setupWidthIconGroupThumbnail adds to the earlier count.
     */
    private int numberIconGroup = 0;
    private String videoId;


    /**
     * initGroupView must run before initTextView because it sets the iconGroupView field passed
     * in; subclasses override both, and these overrides run from here during construction.
     */
    public IconGroupHandler(LayoutInflater inflater, ViewGroup rootView, View viewPart, String videoId) {
        this.videoId = videoId;
        initGroupView(inflater, rootView, viewPart);
        initTextView(iconGroupView);
    }

    /**
     * Each slot is one icon plus its margin; for example, with favourites and watchlist enabled,
     * scheduling supported and a visible download bar, the count is 1 + 1 + 2 + 1 = 5, so the
     * width is 5 × (margin + size).
     */
    public void setupWidthIconGroupThumbnail(Resources resources, DownloadProgressBar downloadProgressBar) {
        this.downloadProgressBar = downloadProgressBar;
        // Set size of the icon group, depending on which features are enabled
        handleIconGroup();
        // The download button takes a slot only while it is visible, so its visibility must
        // already be set when this is called.
        if (downloadProgressBar != null && downloadProgressBar.getVisibility() == View.VISIBLE) {
            numberIconGroup++;
        }
        // When the host has no thumbnail container, the count is still updated but no width is
        // applied.
        if (contentIconGroupAtThumbnail != null) {
            float heightIconGroup = resources.getDimension(R.dimen.margin_group_icon)
                    + resources.getDimension(R.dimen.size_group_icon);
            float widthGroupIcon = heightIconGroup * numberIconGroup;
            contentIconGroupAtThumbnail.getLayoutParams().width = Math.round(widthGroupIcon);
        }
    }

    /**
     * The value is passed straight to setVisibility, so it must be one of the View visibility
     * constants.
     */
    public void updateStatusIconGroupOnTheThumbnal(int visible) {
        if (contentIconGroupAtThumbnail != null) {
            contentIconGroupAtThumbnail.setVisibility(visible);
        }
    }

    /**
     * Slots come from feature checks for this video id, not from the visibility of the icons
     * themselves.
     */
    private void handleIconGroup() {
        if (ConditionUsingFeature.displayFavoriteVideoDetail(videoId)) {
            numberIconGroup++;
        }
        if (ConditionUsingFeature.displayWatchListOnVideoDetail(videoId)){
            numberIconGroup++;
        }
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            numberIconGroup += 2; // Two buttons: add to schedule and mark as complete
        }
    }

    protected void initGroupView(LayoutInflater inflater, ViewGroup rootView, View viewPart) {
        // attachToRoot is false, so rootView only supplies layout params; the group is attached by
        // hand to whichever container it should occupy.
        iconGroupView = inflater.inflate(R.layout.layout_icon_group_detail_video, rootView, false);
        contentIconGroupAtThumbnail = viewPart.findViewById(R.id.content_icon_group2);
        contentIconGroupAtTabLayout = viewPart.findViewById(R.id.content_icon_group);
        // If the host lacks the tab container, the group stays unattached until
        // moveIconGroupViewToThumbnail adds it.
        if (contentIconGroupAtTabLayout != null) {
            contentIconGroupAtTabLayout.addView(iconGroupView);
        }
    }

    protected void initTextView(View iconGroupView) {
        // The calls below use these views without null checks, so the inflated layout must contain
        // all four ids.
        txSchedule = iconGroupView.findViewById(R.id.txSchedule);
        txComplete = iconGroupView.findViewById(R.id.tx_complete);
        txWatchlist = iconGroupView.findViewById(R.id.tx_watchlist);
        txFavourite = iconGroupView.findViewById(R.id.tx_favourite);
        txComplete.setTextSize(12);
        txSchedule.setTextSize(12);
        txWatchlist.setTextSize(12);
        txFavourite.setTextSize(12);

        FontHandler.setupFontForRest(txComplete);
        FontHandler.setupFontForRest(txFavourite);
        FontHandler.setupFontForRest(txWatchlist);
        FontHandler.setupFontForRest(txSchedule);


        txComplete.setTextColor(GetPropertiesApp.getTextNormal());
        txSchedule.setTextColor(GetPropertiesApp.getTextNormal());
        CustomizedAppProperty.setLabelAddSchedule(txSchedule);
        txWatchlist.setTextColor(GetPropertiesApp.getTextNormal());
        txFavourite.setTextColor(GetPropertiesApp.getTextNormal());

        // For a live video found in the shared video map, the schedule cell stops sharing space by
        // weight and gets a fixed width equal to its measured text width plus 3 (text measuring 80
        // gives 83), with a left margin added.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null && VideoHelper.isLiveVideo(video)) {
            LinearLayout layoutSchedule = iconGroupView.findViewById(R.id.contentSchedule);
            int widthTextSchedule = Helper.getWidthText(txSchedule);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutSchedule.getLayoutParams();
            layoutParams.weight = 0f;
            layoutParams.width = widthTextSchedule + 3;
            layoutParams.leftMargin = (int) LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item);
        }
    }

    /**
     * Hides every label. In a light theme, it re-applies the default color filter to each icon
     * whose item is not added. The download bar refreshes its own icon tint.
     */
    protected void hideText() {
        if (txSchedule != null) {
            txSchedule.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark && !txSchedule.isAdd()) {
                ImageView ivSchedule = iconGroupView.findViewById(R.id.ivAddToSchedule);
                if (ivSchedule != null) {
                    ivSchedule.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivSchedule));
                }
            }
        }

        if (txFavourite != null) {
            txFavourite.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark && !txFavourite.isAdd()) {
                ImageView ivFavourite = iconGroupView.findViewById(R.id.ivFavourites);
                if (ivFavourite != null) {
                    ivFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivFavourite));
                }
            }
        }

        if (downloadProgressBar != null){
            downloadProgressBar.updateFilterColorIcon();
        }

        if (txWatchlist != null) {
            txWatchlist.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark && !txWatchlist.isAdd()) {
                ImageView ivWatchList = iconGroupView.findViewById(R.id.ivWatchList);
                if (ivWatchList != null) {
                    ivWatchList.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivWatchList));
                }
            }
        }

        if (txComplete != null){
            txComplete.setVisibility(View.GONE);
            if (!GetPropertiesApp.isDark && !txComplete.isAdd()) {
                ImageView ivMarkAsCompleted = iconGroupView.findViewById(R.id.ivMarkAsComplete);
                if (ivMarkAsCompleted != null) {
                    ivMarkAsCompleted.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivMarkAsCompleted));
                }
            }
        }
    }

    /**
     * The tab container is read before its null check, so a host using this method must provide
     * it. A non-zero child count means the group is already there, so repeated calls do nothing.
     */
    public void moveIconGroupViewToTabLayout() {
        if (contentIconGroupAtTabLayout.getChildCount() == 0) {
            if (contentIconGroupAtThumbnail != null) {
                // Clearing the thumbnail container detaches iconGroupView first; adding a view
                // that still has a parent throws IllegalStateException.
                contentIconGroupAtThumbnail.removeAllViews();
            }
            if (contentIconGroupAtTabLayout != null) {
                contentIconGroupAtTabLayout.addView(iconGroupView);
            }
            showText();
        }
    }

    /**
     * Mirrors hideText step for step; only the label visibility differs.
     */
    private void showText() {
        if (txSchedule != null) {
            txSchedule.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark && !txSchedule.isAdd()) {
                ImageView ivSchedule = iconGroupView.findViewById(R.id.ivAddToSchedule);
                if (ivSchedule != null) {
                    ivSchedule.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivSchedule));
                }
            }
        }

        if (txFavourite != null) {
            txFavourite.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark && !txFavourite.isAdd()) {
                ImageView ivFavourite = iconGroupView.findViewById(R.id.ivFavourites);
                if (ivFavourite != null) {
                    ivFavourite.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivFavourite));
                }
            }
        }

        if (downloadProgressBar != null){
            downloadProgressBar.updateFilterColorIcon();
        }

        if (txWatchlist != null) {
            txWatchlist.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark && !txWatchlist.isAdd()) {
                ImageView ivWatchList = iconGroupView.findViewById(R.id.ivWatchList);
                if (ivWatchList != null) {
                    ivWatchList.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivWatchList));
                }
            }
        }

        if (txComplete != null){
            txComplete.setVisibility(View.VISIBLE);
            if (!GetPropertiesApp.isDark && !txComplete.isAdd()) {
                ImageView ivMarkAsCompleted = iconGroupView.findViewById(R.id.ivMarkAsComplete);
                if (ivMarkAsCompleted != null) {
                    ivMarkAsCompleted.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(ivMarkAsCompleted));
                }
            }
        }
    }

    /**
     * As with the tab-layout move, the thumbnail container's child count is read before any null
     * check, so this container must exist.
     */
    public void moveIconGroupViewToThumbnail(int display) {
        if (contentIconGroupAtThumbnail.getChildCount() == 0) {
            if (contentIconGroupAtTabLayout != null) {
                contentIconGroupAtTabLayout.removeAllViews();
            }

            if (contentIconGroupAtThumbnail != null) {
                // The caller's visibility is applied before the group is attached, so the
                // container can be attached while staying hidden.
                contentIconGroupAtThumbnail.setVisibility(display);
                contentIconGroupAtThumbnail.addView(iconGroupView);
            }
            hideText();
        }
    }
}
