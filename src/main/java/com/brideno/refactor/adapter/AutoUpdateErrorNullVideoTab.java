package com.brideno.refactor.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;

/**
 * Base of the tab-item handlers. A list that binds video rows before the videos are loaded calls
 * onErrorNullVideo(); the handler then waits for the "videos loaded" broadcast
 * (error_null_video_action) and asks its list to redraw once through updateAdapter().
 */
public abstract class AutoUpdateErrorNullVideoTab {

    private BroadcastReceiver errorNullVideoReceiver;

    public abstract void updateAdapter();

    public void onErrorNullVideo() {
        if (errorNullVideoReceiver != null || LVATabUtilities.context == null) {
            return;
        }
        errorNullVideoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    context.unregisterReceiver(this);
                } catch (Throwable ignored) {
                }
                errorNullVideoReceiver = null;
                updateAdapter();
            }
        };
        LVATabUtilities.context.registerReceiver(errorNullVideoReceiver, new IntentFilter(LVAConstants.ERROR_NULL_VIDEO_ACTION));
    }

    public void setUpTabItem(TabItem tabItem, ViewGroup constraintLayout, RelativeLayout relativeLayout, TextView textView, View symbolLock) {
    }

    public void setUpTabItem(TabItem tabItem, ViewGroup imageItemContainer, View symbolLockVideo) {
    }

    public void onPivotShareCarouselItemClick(Feature feature, ViewGroup layout, Tab tab) {
    }
}
