/*
 * Opens a single video from a deeplink by embedding its detail fragment in the shared deeplink
 * screen. The video id comes from the "itemId" argument. displayContent looks it up in the shared
 * video map when the view is created and on each registered broadcast. An unknown id triggers one
 * properties reload, and the next miss shows the invalid message. showDetailsScreen closes any
 * full-screen detail screen, adds the new one and hides this screen's own chrome.
 */
package com.brideno.core.video_tab;

import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class VideoDeeplinkContentScreen extends DeeplinkContentScreen {

    /**
     * Becomes true only once a reload was requested; it turns the next miss into a final error.
     */
    private boolean didRetryNewContent = false;

    public static VideoDeeplinkContentScreen newInstance(String videoId, String deeplink) {
        Bundle extras = new Bundle();
        extras.putString("itemId", videoId);
        extras.putString(DEEPLINK, deeplink);
        VideoDeeplinkContentScreen fragment = new VideoDeeplinkContentScreen();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void addIntentFiller(IntentFilter intentFilter) {
        super.addIntentFiller(intentFilter);
        intentFilter.addAction("retry_video_data_completed");
    }

    /**
     * Every final outcome (empty id, video found, second miss) unregisters the receiver, so later
     * broadcasts stop retrying.
     */
    @Override
    protected void displayContent() {
        String videoId = getItemId();
        if (TextUtils.isEmpty(videoId)) {
            displayInvalidMessage(getDeeplink());
            unregisterBroadcast();
            return;
        }

        // Waits with the progress bar visible until the video map is filled and a broadcast
        // re-runs this.
        if (LVATabUtilities.vidAppVideos == null || LVATabUtilities.vidAppVideos.isEmpty()) {
            return;
        }
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            // The video's tab may not be in the tab map, in which case the detail screen gets a
            // null tab.
            Tab tab = LVATabUtilities.vidAppTabs.get(video.getTabId());
            showDetailsScreen(video, tab, false);
            unregisterBroadcast();
            return;
        }

        if (didRetryNewContent) {
            displayInvalidMessage(getDeeplink());
            unregisterBroadcast();
        } else {
            if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
                LVATabUtilities.mainActivity.getIntegrationVidApp().getAppProperties();
                didRetryNewContent = true;
            }
        }
    }

    /**
     * Uses the expand-more icon and forces the button visible, unlike the collection screen's back
     * arrow.
     */
    @Override
    protected void setupBackButton(View view) {
        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.ic_new_expand_more);
        backButton.setVisibility(View.VISIBLE);
    }

    //region DETAIL VIDEO SCREEN
    public void showDetailsScreen(final Video video, final Tab appTab, boolean isFromAutoPlay) {
        // Removes any detail screen open in the full-screen navigator and steps back, so the
        // deeplinked video does not sit on top of an older one.
        LVAFragment fragmentDetails = FullScreenNavigator.findFragmentByTag("DetailsScreen");
        if (fragmentDetails != null) {
            FullScreenNavigator.removeFragment(fragmentDetails);
            FullScreenNavigator.back();
        }

        // With a null video, or a detail screen already restored in the container, only the
        // chrome below is hidden and no fragment is added.
        if (video != null && getChildFragmentManager().findFragmentById(R.id.content_detail_deeplink_content) == null) {
            LVAFragment fragment = Utilities.getVideoDetailFragment(video, appTab, isFromAutoPlay);

            getChildFragmentManager().beginTransaction()
                    .add(R.id.content_detail_deeplink_content, fragment)
                    .commitAllowingStateLoss();
        }

        // The embedded detail screen supplies its own chrome, so this screen's toolbar, spinner
        // and message are hidden.
        if (getView() != null) {
            final View toolBarView = getView().findViewById(R.id.toolbar);
            if (toolBarView != null) {
                toolBarView.setVisibility(View.GONE);
            }

            final View progresView = getView().findViewById(R.id.progress);
            if (progresView != null) {
                progresView.setVisibility(View.GONE);
            }

            final View descriptionView = getView().findViewById(R.id.description);
            if (descriptionView != null) {
                descriptionView.setVisibility(View.GONE);
            }

            View layoutContent = getView().findViewById(R.id.layout_content);
            if (layoutContent != null) {
                // After 100 ms the background turns transparent. The view is looked up again
                // inside the runnable because the fragment's view may be gone by then.
                layoutContent.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        View view = getView() != null ? getView().findViewById(R.id.layout_content) : null;
                        if (view != null) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }, 100);
            }
        }
    }
    //endregion
}
