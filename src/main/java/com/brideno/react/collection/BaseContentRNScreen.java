/*
 * Base for the content screens that adds a one-time refresh on top of the toolbar fragment. If the
 * view is created for a non-empty tab id while the shared tab map is still empty, the screen marks
 * itself as waiting. A later "tab_video_data_completed" intent then refreshes it once through
 * FullScreenNavigator.
 */
package com.brideno.react.collection;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseContentRNScreen extends BaseToolbarReactFragment {

    /**
     * Set only in onViewCreated and cleared after the refresh, so repeated completion intents
     * cause at most one refresh per wait.
     */
    private boolean isWaitingDataAvailable;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!getTabId().isEmpty() && LVATabUtilities.vidAppTabs.isEmpty()) {
            isWaitingDataAvailable = true;
        }
    }

    @Override
    protected void onUnlockOrLockVideos(Intent intent) {
        if (intent.getAction().equals("tab_video_data_completed")) {
            if (isWaitingDataAvailable()) {
                FullScreenNavigator.refreshFragment(this);
                isWaitingDataAvailable = false;
            }
        } else {
            super.onUnlockOrLockVideos(intent);
        }
    }

    @Override
    protected IntentFilter defineIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        filter.addAction("tab_video_data_completed");
        return filter;
    }

    public boolean isWaitingDataAvailable() {
        return isWaitingDataAvailable;
    }
}
