/*
 * Shows the collection tab that a deeplink points at, inside the shared deeplink screen. The tab
 * id comes from the "itemId" argument set by newInstance. displayContent runs once when the view
 * is created and again on every registered broadcast. A found tab has its fragment embedded. An
 * unknown id triggers one reload of app properties, and the next broadcast that still finds no tab
 * shows the invalid-deeplink message.
 */
package com.brideno.core.video_tab;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.handler.TabHandler;

public class CollectionDeeplinkContentScreen extends DeeplinkContentScreen {

    /**
     * Set only after a reload was actually requested, so a second miss shows the error instead of
     * reloading again.
     */
    private boolean didRetryNewContent = false;

    public static CollectionDeeplinkContentScreen newInstance(String tabId, String deeplink) {
        Bundle extras = new Bundle();
        extras.putString("itemId", tabId);
        extras.putString(DEEPLINK, deeplink);
        CollectionDeeplinkContentScreen fragment = new CollectionDeeplinkContentScreen();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    protected void setupBackButton(View view) {
        ImageView backButton = view.findViewById(R.id.back_button);
        backButton.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backButton.setOnClickListener(this);
        backButton.setImageResource(R.drawable.ic_action_backward);
    }

    /**
     * Returns with the progress bar still visible when the tab map is null or empty, waiting for a
     * data broadcast to call this again.
     */
    @Override
    protected void displayContent() {
        String tabId = getItemId();
        if (TextUtils.isEmpty(tabId)) {
            displayInvalidMessage(getDeeplink());
            unregisterBroadcast();
            return;
        }
        if (LVATabUtilities.vidAppTabs == null || LVATabUtilities.vidAppTabs.isEmpty()) {
            return;
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        if (tab != null) {
            LVAFragment fragment = TabHandler.getFragment(tabId, null, null);
            if (fragment != null) {
                // Skips the add when the container already holds a fragment, such as one restored
                // after recreation or added by an earlier broadcast, so a second copy is never
                // stacked.
                if (getChildFragmentManager().findFragmentById(R.id.content_detail_deeplink_content) == null) {
                    getChildFragmentManager().beginTransaction()
                            .add(R.id.content_detail_deeplink_content, fragment)
                            .commitAllowingStateLoss();
                }
            } else {
                displayInvalidMessage(getDeeplink());
            }
            // The outcome is final once the tab exists, so further data broadcasts stop re-running
            // this method.
            unregisterBroadcast();
            return;
        }

        if (didRetryNewContent) {
            displayInvalidMessage(getDeeplink());
        } else {
            // Without an activity or integration the flag stays false, so the next broadcast tries
            // the reload again rather than giving up.
            if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
                LVATabUtilities.mainActivity.getIntegrationVidApp().getAppProperties();
                didRetryNewContent = true;
            }
        }
    }

    @Override
    protected void addIntentFiller(IntentFilter intentFilter) {
        super.addIntentFiller(intentFilter);
        // Lets the broadcast sent after a tab-data reload re-run displayContent.
        intentFilter.addAction("retry_tab_data_completed");
    }
}
