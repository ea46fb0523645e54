package com.brideno.refactor.todayTab;

import com.brideno.core.LVAFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.refactor.fragment.ToDaySubNavFragment;

/**
 * The "today" auto collection as a main tab: its list shows the videos uploaded today and reloads
 * on the today_refresh broadcast.
 */
public class TodayCollectionOrVideoTab extends CollectionOrVideoTab {

    public static TodayCollectionOrVideoTab newInstance(String tabId) {
        TodayCollectionOrVideoTab fragment = new TodayCollectionOrVideoTab();
        fragment.setArguments(getArguments(tabId, null));
        return fragment;
    }

    @Override
    protected LVAFragment getListFragment() {
        return ToDaySubNavFragment.newInstance(getTabId());
    }
}
