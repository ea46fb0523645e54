/*
 * Hosts the four library pages in a ViewPager under an LVATabLayout. onViewCreated builds the
 * pages in a fixed order, keeps all of them alive, and opens the page stored under SUB_TAB. When
 * the tab id has no entry in vidAppTabs, it also shows its own title and a back button. switchTab
 * changes the page later and records the index in the arguments.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * The user's library: pages for favourites (0), watchlist (1), video downloads (2) and audio
 * downloads (3), opened on the page given to newInstance or switchTab.
 */
public class BrowseTab extends BaseToolbarFragment {
    /**
     * This is the argument key for the page index. switchTab rewrites it, so a view created later
     * opens the last chosen page.
     */
    private static final String SUB_TAB = "sub_tab";
    private ViewPager viewPager;

    public static BrowseTab newInstance(String tabId, int subTab) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        bundle.putInt(SUB_TAB, subTab);
        BrowseTab fragment = new BrowseTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browse_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (LVATabUtilities.vidAppTabs.get(getTabId()) == null) {
            // Opened from the side menu without a library tab: a plain title and a back button.
            TextView title = view.findViewById(R.id.title_text);
            if (title != null) {
                title.setText(GetPropertiesApp.getNameMyLibrary());
                title.setVisibility(View.VISIBLE);
            }
            View back = view.findViewById(R.id.back_button);
            if (back != null) {
                back.setVisibility(View.VISIBLE);
                // Back goes through the activity's back handling, as the system back key would.
                back.setOnClickListener(v -> requireActivity().onBackPressed());
            }
        }
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());

        // The order of these adds fixes the page indices that SUB_TAB and switchTab use:
        // favourites 0, watchlist 1, video downloads 2, audio downloads 3.
        CollectionDetailPagerAdapter adapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        adapter.add(BrowseItemListFragment.newInstance(BrowseItemListFragment.TYPE_FAVOURITES), GetPropertiesApp.getFavoritesLabel());
        adapter.add(BrowseItemListFragment.newInstance(BrowseItemListFragment.TYPE_WATCHLIST), GetPropertiesApp.getWatchlistLabel());
        adapter.add(VideoDownloadTab.newInstance(), GetPropertiesApp.getDownloadsLabel());
        adapter.add(AudioDownloadedTab.newInstance(), GetPropertiesApp.getAudioDownloadLabel());

        viewPager = view.findViewById(R.id.browse_view_pager);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count keeps the view of every page alive while the user
        // swipes, so they are not torn down and rebuilt.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        LVATabLayout tabLayout = view.findViewById(R.id.browse_tab_layout);
        tabLayout.setUnderlineColor(GetPropertiesApp.getSubNavUnderlineHEX());
        tabLayout.setupWithViewPager(viewPager);
        // Missing arguments or a missing key both give page 0, favourites.
        int subTab = getArguments() != null ? getArguments().getInt(SUB_TAB) : 0;
        // Passing false shows the starting page without a scroll animation.
        viewPager.setCurrentItem(subTab, false);
    }

    /**
     * Shows the page with the given index (0 favourites, 1 watchlist, 2 downloads, 3 audio).
     */
    public void switchTab(int index) {
        // The index is saved before any paging, so it still takes effect when the pager does not
        // exist yet.
        if (getArguments() != null) {
            getArguments().putInt(SUB_TAB, index);
        }
        // Indices at or past the page count are not passed to the pager. Example: with four pages,
        // switchTab(4) only updates the argument.
        if (viewPager != null && viewPager.getAdapter() != null && index < viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(index);
        }
    }
}
