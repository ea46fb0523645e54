/*
 * Extends the sub-nav collection fragment with a configurable empty-list message and a second
 * broadcast receiver for a "today_refresh" action. This receiver is registered on attach and
 * unregistered on detach, alongside the parent's receiver. Each refresh broadcast calls
 * refreshData, which fills an empty adapter, or reloads the list when the first item's video was
 * not uploaded today.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.Calendar;
import java.util.List;

public class ToDaySubNavFragment extends SubNavChildCollectionOrVideoFragment {

    /**
     * Custom action string, used both by the intent filter and by the check in RefreshBroadcast.
     */
    private static final String ACTION_TODAY_REFRESH = "today_refresh";
    private RefreshBroadcast refreshBroadcast;

    public static ToDaySubNavFragment newInstance(String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString("TabId", tabId );
        ToDaySubNavFragment fragment = new ToDaySubNavFragment();
        fragment.setArguments( arguments );
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so txNoVideo is bound only when setUpView ran, not when the tab
        // was missing or the placeholder was shown.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) {
            return;
        }
        String message = tab.getProperties().get("AutoCollectionNoItemsFoundMessage");
        if (message != null && !message.isEmpty()) {
            // Literal backslash-n pairs from the tab properties become real line breaks, so a
            // stored value like "None\nyet" displays on two lines.
            txNoVideo.setText(message.replace("\\n", "\n"));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerTodayTabRefresh(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterTodayTabRefresh();
    }

    private void refreshData() {
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // Nothing is refreshed until the tab, the adapter and at least one video in the shared
        // video map are all available.
        if (tab == null || adapter == null || LVATabUtilities.vidAppVideos.size() <= 0) {
            return;
        }

        // An empty adapter is filled from the tab's current item list, and the empty text is shown
        // when that list is also empty.
        if (adapter.getItemCount() == 0) {
            List<TabItem> items = tab.getItemList();
            if (items != null && items.size() > 0) {
                adapter.setDataSource(tab.getItemList());
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    txNoVideo.setVisibility(View.GONE);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
                txNoVideo.setVisibility(View.VISIBLE);
            }
        } else if (adapter.getItem(0) instanceof TabItem){
            TabItem tabItem = (TabItem) adapter.getItem(0);
            String childId = tabItem.getChildId();
            if (TextUtils.isEmpty(childId)) {
                return;
            }

            Video video = LVATabUtilities.vidAppVideos.get(childId);
            if (video == null || video.getSourceDateUploaded() == null) {
                return;
            }
            Calendar today = Calendar.getInstance();
            final Calendar sourceDateUploaded = video.getSourceDateUploaded();
            // The year and day of year are compared, so only an upload from today counts as
            // current.
            if (sourceDateUploaded != null && (sourceDateUploaded.get(Calendar.YEAR) != today.get(Calendar.YEAR)
                    || sourceDateUploaded.get(Calendar.DAY_OF_YEAR) != today.get(Calendar.DAY_OF_YEAR))){
                // A first video from another day means the list is stale, so it is replaced with
                // the tab's current items.
                List<TabItem> items = tab.getItemList();
                if (items != null && items.size() > 0) {
                    adapter.setDataSource(tab.getItemList());

                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                        txNoVideo.setVisibility(View.GONE);
                    }
                } else if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    txNoVideo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void registerTodayTabRefresh(Context context) {
        // One receiver instance is reused across attaches, matching the single unregister in
        // onDetach.
        if (refreshBroadcast == null) {
            refreshBroadcast = new RefreshBroadcast();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_TODAY_REFRESH);
        context.registerReceiver(refreshBroadcast, intentFilter);
    }

    private void unregisterTodayTabRefresh() {
        // Without a context nothing can be unregistered, and a failure from a receiver that was
        // never registered is ignored.
        if (refreshBroadcast != null && getContext() != null) {
            try {
                getContext().unregisterReceiver(refreshBroadcast);
            } catch (Exception ex) {
            }
        }
    }

    class RefreshBroadcast extends BroadcastReceiver {
        @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                // Only the today-refresh action triggers a reload, and intents without an action
                // are dropped.
                if (intent.getAction().equals(ACTION_TODAY_REFRESH)) {
                    refreshData();
                }
            }
    }
}
