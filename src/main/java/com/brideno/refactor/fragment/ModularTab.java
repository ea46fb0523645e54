/*
 * Shows one tab's content, looked up by the "TabId" argument in LVATabUtilities.vidAppTabs, as a
 * RecyclerView fed by ModularAdapter. After the view is created it shows a progress bar, then
 * switches either to an empty page for purchase-only tabs with no items or to the list. The list's
 * grid spans depend on whether any child tab uses a grid layout template. While attached, a
 * broadcast receiver listens for the UNLOCKVIDEOS action and either reloads the whole fragment or
 * rebuilds the adapter's items. Subclasses change only the inflated layout, through getLayout.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cl.json.R;

import com.brideno.config.TabConfig;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.flexible.ModularAdapter;
import com.brideno.refactor.adapter.flexible.ModularDividerItemDecoration;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

import java.util.Objects;

public class ModularTab extends BaseToolbarFragment {

    //private view shown when all the content is set to only display if purchased.
    private OnlyDisplayPurchasedContentWithNoItemView contentWithNoItemView;
    private ProgressBar progressBar;
    private RecyclerView recyclerVideo;
    /**
     * True when at least one child tab uses a grid layout template; set in onViewCreated before
     * setupRecyclerView reads it.
     */
    private boolean isTitleView;
    /**
     * columnNormal is the device column count, columnTileView is columnNormal + 1 when isTitleView
     * holds (otherwise it keeps its default 0), and column is the grid's total span count.
     */
    private int columnTileView,column,columnNormal;

    /**
     * Created once and reused across attach and detach cycles.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    /**
     * Built in setupRecyclerView; stays null when the tab is missing or the empty page is shown,
     * so updateAdapter then does nothing.
     */
    protected ModularAdapter adapter;

    public static ModularTab newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("TabId", id);
        ModularTab fragment = new ModularTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Takes the same argument as newInstance but returns the ModularTabInside subclass, which only
     * swaps the layout.
     */
    public static ModularTab newInstanceInside(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("TabId", id);
        ModularTab fragment = new ModularTabInside();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, @Nullable Bundle savedInstanceState) {
        // Fails fast with a NullPointerException if the fragment was built with its constructor
        // instead of a factory, since onViewCreated depends on the tab id argument.
        Objects.requireNonNull(getArguments(), "please create this fragment by newInstance and input an tabId param is not null");
        return inflater.inflate(getLayout(), root, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String id = getTabId();

        Log.e("BRIDENO", "CollectionOrVideoTab onCreateView TabId - " + id);
        // A tab missing from the shared map leaves the inflated layout untouched, and no adapter
        // is created.
        Tab tab = LVATabUtilities.vidAppTabs.get(id);
        if (null == tab)
            return;

        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        //Find out if any child tab uses a Grid Layout template, so tile view spans are needed
        isTitleView = containType(tab);


        recyclerVideo = view.findViewById(R.id.list_item);
        contentWithNoItemView = view.findViewById(com.lesweat.R.id.view_onlyDisplayPurchasedContent);
        progressBar = view.findViewById(com.lesweat.R.id.loading);

        // The loading spinner is tinted with the app highlight color.
        if (progressBar != null)
            progressBar.getIndeterminateDrawable().setColorFilter(GetPropertiesApp.getHighlightHEX(), PorterDuff.Mode.SRC_IN);

        //show progress bar by default
        showProgressBar();

        //if there is no item to display and only purchased content may be shown, show the empty page
        if (tab.getItemList().size() == 0 && tab.isOnlyDisplayPurchasedContent()){
            // Reached only when the tab is both empty and purchase-only; an empty tab without that
            // flag still goes to the list branch.
            this.contentWithNoItemView.updateStatus(getContext());
            this.showOnlyDisplayPurchasedContent();
        }else{
            // The list is made visible before its layout manager and adapter are attached.
            this.showContentList();
            setupRecyclerView(tab);
        }
    }

    /**
     * Show list of content in this tab
     */
    private void showContentList() {

        // The three show methods keep exactly one of list, spinner and empty page visible; each
        // view is null-checked so a layout without it still works.
        if (this.recyclerVideo != null){
            this.recyclerVideo.setVisibility(View.VISIBLE);
        }

        if (this.progressBar != null){
            this.progressBar.setVisibility(View.GONE);
        }
        if (this.contentWithNoItemView != null){
            this.contentWithNoItemView.setVisibility(View.GONE);
        }
    }



    /**
     * UI shown when there is no item to display
     */
    private void showOnlyDisplayPurchasedContent() {

        if (this.progressBar != null){
            this.progressBar.setVisibility(View.GONE);
        }
        if (this.recyclerVideo != null){
            this.recyclerVideo.setVisibility(View.GONE);
        }
        if (this.contentWithNoItemView != null){
            this.contentWithNoItemView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * UI shows when loading data
     */
    private void showProgressBar(){
        if (this.progressBar != null)
            this.progressBar.setVisibility(View.VISIBLE);
        if (this.recyclerVideo != null)
            this.recyclerVideo.setVisibility(View.GONE);
        if (this.contentWithNoItemView != null)
            this.contentWithNoItemView.setVisibility(View.GONE);
    }

    /**
     * Register receiver
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration happens on every attach, before any view exists, so onReceive guards
        // against a missing tab and updateAdapter against a missing adapter.
        registerUnlockOrLockVideos();
    }

    /**
     * Unregister receiver
     */
    @Override
    public void onDetach() {
        this.unregisterUnlockOrLockVideos();
        super.onDetach();
    }

    //Receiver listens to any changes in the payment information of Videos and update this fragment's adapter
    public class UnlockOrLockVideos extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Reads the tab again at delivery time so it reflects the current state of the shared
            // map.
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) {
                return;
            }

            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {

                // Refresh Fragment if all content is set to only display when purchased
                if (tab.isOnlyDisplayPurchasedContent()){
                    // For purchase-only tabs the spinner is shown and the whole fragment is handed
                    // to TabLayoutNavigator.refreshFragment instead of patching the adapter.
                    showProgressBar();
                    TabLayoutNavigator.refreshFragment(ModularTab.this);

                }else{
                    // Other tabs keep their current view and only update the adapter.
                    updateAdapter();
                }

            }
        }
    }

    /**
     * Update the payment status and adapter
     */
    private void updateAdapter() {
        if (adapter != null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            // Items are rebuilt, with the same column counts used at setup, only when some child
            // tab is purchase-only; in every case the adapter is then told its data changed.
            if( tab != null && tab.containOnlyDisplayPurchasedContentChildren()){
                LayoutInflater inflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                adapter.resetItems(tab,inflater, columnNormal, columnTileView);
            }

            adapter.notifyDataChangedWithoutCrashing();
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            try {
                // Any exception, such as the IllegalArgumentException Android throws for a
                // receiver that is not registered, is ignored.
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {
            }
        }
    }

    public void registerUnlockOrLockVideos() {
        if (null == notificationUnlockVideos){
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        // The filter matches only the UNLOCKVIDEOS action, which onReceive checks again.
        getContext().registerReceiver(this.notificationUnlockVideos,intentFilter);
    }

    /**
     * Set up the recyclerView for this fragment
     */
    private void setupRecyclerView(@NonNull Tab tab) {
        columnNormal = UtilityTablet.calculateNumberOfColumns(getResources());
        column = columnNormal;
        // Mixing tile rows of columnNormal + 1 items with normal rows of columnNormal items needs
        // a span count both divide: with columnNormal 2, columnTileView is 3 and column is 6.
        if (isTitleView)
            column = columnNormal * (columnTileView = columnNormal + 1);

        // A single column with no tile templates uses a plain vertical list instead of a grid.
        if (column > 1) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(LVATabUtilities.context, column);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Returns 1 while the adapter has no data.
                    if(adapter.getItemCount() == 0){
                        return 1;
                    }
                    String templateName = ((BaseAdapter) adapter.getDataSource().get(position)).getTemplateName();
                    switch (templateName) {
                        case "Videos (Tile View - Title Below)":
                        case "Videos (Landscape Tile View)":
                        case "Videos (Tile View)":
                        case "Videos (Landscape Tile View - Title Below)":
                            // Tile templates take column / columnTileView spans, e.g. 6 / 3 = 2,
                            // so three fit per row.
                            int n = column / columnTileView;
                            return n;
                        case "title modular":
                        case "Videos (Collection Details Horizontal Scroll)":
                        case "Videos (Large Thumbnail Carousel - Title Below)":
                        case "Videos (Horizontal Scroll)":
                        case "Videos (Large Thumbnail Carousel)":
                            // These templates span the full row.
                            return column;
                    }

                    // Any other template takes column / columnNormal spans, e.g. 6 / 2 = 3, two
                    // per row; without tile templates column equals columnNormal and each item
                    // spans 1.
                    if (isTitleView)
                        return column / columnNormal;
                    else
                        return 1;
                }
            });
            recyclerVideo.setLayoutManager(gridLayoutManager);
        } else {
            recyclerVideo.setLayoutManager(new LinearLayoutManager(LVATabUtilities.context));
        }
        LayoutInflater inflater = (LayoutInflater) LVATabUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter receives the same column counts that updateAdapter later passes to
        // resetItems.
        adapter = new ModularAdapter(tab, inflater, columnNormal, columnTileView);
        recyclerVideo.setAdapter(adapter);
        // Equal padding on all four sides, converted from dp to pixels.
        ModularDividerItemDecoration modularDividerItemDecoration = new ModularDividerItemDecoration(
                LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS));
        recyclerVideo.addItemDecoration(modularDividerItemDecoration);
    }

    /**
     * Returns true at the first child tab whose template TabConfig.isGridLayoutDisplay accepts;
     * child ids missing from vidAppTabs are skipped, and a null tab or an empty item list yields
     * false.
     */
    private boolean containType(@Nullable Tab tab) {
        if (null == tab)
            return false;

        for (TabItem tabItem : tab.getItemList()) {
            Tab tabChild = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
            if (tabChild != null) {
                String name = tabChild.getTemplateName();
                if (TabConfig.isGridLayoutDisplay(name))
                    return true;
            }
        }
        return false;
    }

    /**
     * Overridden by ModularTabInside to inflate a different layout; onCreateView inflates whatever
     * this returns.
     */
    protected int getLayout() {
        return com.lesweat.R.layout.fragment_modular;
    }

}
