/*
 * Shows one of two saved lists, picked by the int stored under LIST_TYPE. onViewCreated builds a
 * small-thumbnail adapter and list. Each onResume asks BrowseRepository for the watchlist or the
 * favourites, and the answer goes to showItems, which turns each response into a video or
 * collection TabItem. An empty result, or a failed load while no customer ID is set, shows the
 * base class's empty state; any other failure only hides the spinner.
 */
package com.brideno.browse;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lesweat.R;
import com.brideno.core.IItem;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites or watchlist, fetched from the server each time the page shows, as a list
 * of small thumbnails; an empty list shows the empty state.
 */
public class BrowseItemListFragment extends BaseBrowseFragment {
    /**
     * Values of the LIST_TYPE argument. Every check below compares only against TYPE_WATCHLIST, so
     * any other value is treated as favourites.
     */
    public static final int TYPE_FAVOURITES = 0;
    public static final int TYPE_WATCHLIST = 1;
    private static final String LIST_TYPE = "list_type";

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private BaseAdapter<TabItem, BaseHolder<TabItem>> adapter;

    /**
     * The list type is kept in the arguments, which the framework keeps when it recreates the
     * fragment.
     */
    public static BrowseItemListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(LIST_TYPE, type);
        BrowseItemListFragment fragment = new BrowseItemListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments this falls back to favourites; Bundle.getInt also gives 0, which is
     * TYPE_FAVOURITES, when the key is missing.
     */
    private int getType() {
        return getArguments() != null ? getArguments().getInt(LIST_TYPE) : TYPE_FAVOURITES;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_browse_list;
    }

    /**
     * This method and the two below give the empty state's title, description and icon, each
     * chosen by the list type.
     */
    @Override
    protected String getTitleTextNoVideo() {
        return getType() == TYPE_WATCHLIST ? GetPropertiesApp.getWatchlistLabel() : GetPropertiesApp.getFavoritesLabel();
    }

    @Override
    protected String getDescriptionNoVideo() {
        return LVATabUtilities.getLocalizedString(getString(getType() == TYPE_WATCHLIST
                ? R.string.browse_no_watchlist_items : R.string.browse_no_favourite_items));
    }

    @Override
    protected int getDrawable() {
        return getType() == TYPE_WATCHLIST ? R.drawable.icon_add_watchlist : R.drawable.ic_new_heart_favorites_outline;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This Tab is built here and not taken from vidAppTabs; it exists so the adapter factory
        // picks the small-thumbnail row template and has the list's label as its name.
        Tab listTab = new Tab();
        listTab.setName(getTitleTextNoVideo());
        listTab.setTemplateName("Videos (Small Thumbnails)");
        adapter = CollectionOrVideoAdapterFactory.getAdapter(LayoutInflater.from(view.getContext()), listTab, 0, listTab.getTemplateName());

        recyclerView = view.findViewById(R.id.list_item);
        progressBar = view.findViewById(R.id.loading);
        progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The same dp padding is used on all four sides of each divider.
        int padding = LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS);
        recyclerView.addItemDecoration(new DividerItemDecoration(padding, padding, padding, padding, 1));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list loads on every resume, not once in onViewCreated, so it is fetched again each
        // time the page shows.
        loadItems();
    }

    private void loadItems() {
        // progressBar is set only in onViewCreated, hence the null check.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (getType() == TYPE_WATCHLIST) {
            BrowseRepository.getInstance().getWatchList(response -> showItems(response.responses), error -> onLoadFailed());
        } else {
            BrowseRepository.getInstance().getFavourites(response -> showItems(response.responses), error -> onLoadFailed());
        }
    }

    private void onLoadFailed() {
        // Signed out, BrowseRepository answers through the error listener: nothing is saved.
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
            showItems(null);
            return;
        }
        // The answer can arrive after the fragment is detached or its view is destroyed; in that
        // case nothing is touched.
        if (!isAdded() || getView() == null || progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Only Video and Tab items become rows, and any other item from WatchlistAndFavoriteHelper is
     * dropped. Example: three responses that resolve to a Video, a Tab and something else give two
     * rows: "video" with the video's id and "collection" with the tab's id.
     */
    private void showItems(List<BrowseResponse> responses) {
        // This guards the late-answer case in the same way onLoadFailed does.
        if (!isAdded() || getView() == null || recyclerView == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        List<TabItem> items = new ArrayList<>();
        if (responses != null) {
            for (BrowseResponse response : responses) {
                IItem item = WatchlistAndFavoriteHelper.getItem(response);
                if (item instanceof Video) {
                    items.add(new TabItem("video", ((Video) item).getVideoId()));
                } else if (item instanceof Tab) {
                    items.add(new TabItem("collection", ((Tab) item).getTabId()));
                }
            }
        }
        View empty = getView().findViewById(R.id.layout_no_item);
        // A null response list, an empty one, or one with only unrecognised items all land here
        // and show the empty state.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            showNoVideo(getView());
        } else {
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Each load hands the adapter a new list, which replaces the rows shown before.
            adapter.setDataSource(items);
        }
    }
}
