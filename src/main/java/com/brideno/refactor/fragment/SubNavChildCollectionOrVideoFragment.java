/*
 * Builds a list or grid of one tab's items and keeps it current while the fragment is attached;
 * the tab is looked up in the shared tab map by the id stored in the fragment arguments.
 * onCreateView picks the items, or returns a placeholder when a purchased-only tab has none.
 * Otherwise it hands the items to setUpView, which chooses the adapter, layout manager and spacing
 * from the resolved template name. A receiver is registered in onAttach and unregistered in
 * onDetach. On the unlock-videos broadcast it either rebuilds the whole fragment through the
 * navigator or reloads the existing adapter.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lesweat.R;
import com.brideno.config.TabConfig;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubNavChildCollectionOrVideoFragment extends LVAFragment {

    /**
     * Set only in setUpView. They stay null when the tab is missing or the purchased-only
     * placeholder is shown, so later readers such as updateAdapter check before use.
     */
    protected RecyclerView recyclerView;
    protected BaseAdapter adapter;
    protected TextView txNoVideo;
    /**
     * Span count worked out in setUpView and read later by the span-size lookup, so full-width
     * items always match the grid's current width.
     */
    private int column;
    /**
     * Created on the first attach and reused on later attaches, so register and unregister always
     * act on the same instance.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    /**
     * Stores the tab id under the "TabId" key. The lifecycle methods resolve it back to a Tab
     * through getTabId and the shared tab map.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId) {
        Bundle arguments = new Bundle();
        arguments.putString("TabId", tabId );
        SubNavChildCollectionOrVideoFragment fragment = new SubNavChildCollectionOrVideoFragment();
        fragment.setArguments( arguments );
        return fragment;
    }

    /**
     * Adds a "template_name" argument, which getTemplateName prefers over the tab's own template
     * for the adapter and layout choices.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId, String templateName) {
        SubNavChildCollectionOrVideoFragment fragment = newInstance(tabId);
        fragment.getArguments().putString("template_name", templateName);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach ties the receiver's lifetime to the
        // fragment's attachment rather than to its view.
        registerUnlockOrLockVideos(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // When the tab is missing, the inflated layout is returned with no views bound, and
        // adapter and recyclerView stay null.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        final View parent = inflater.inflate(R.layout.fragment_child_sub_nav, container, false);
        if( tab == null){
            return parent;
        }

        List<TabItem> items;
        // For the two horizontal templates with purchased-only children, only child items whose
        // own tab has purchasable children are listed. Every other tab uses its item list after
        // filtering.
        if (isListDataItemTemplate(tab)) {
            items = getTabItemsForOnlyDisplayPurchaseContent(tab);
        } else {
            items = Helper.removeInValidTab(tab.getItemList());
            items = Helper.removeInValidTab(items);
        }

        // Only a purchased-only tab with no items gets this placeholder, stretched to full height
        // by fillViewport. An empty tab that is not purchased-only falls through to setUpView,
        // which shows the "no video" text instead.
        if (items.size() == 0 && tab.isOnlyDisplayPurchasedContent()) {
            NestedScrollView nestedScrollView = new NestedScrollView(container.getContext());
            nestedScrollView.setFillViewport(true);

            OnlyDisplayPurchasedContentWithNoItemView view = new OnlyDisplayPurchasedContentWithNoItemView(container.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            nestedScrollView.addView(view);
            return nestedScrollView;
        } else {
            return setUpView(inflater, parent, tab, items);
        }
    }
    /**
     * Binds the shared views, toggles between the empty text and the list, builds the adapter,
     * then picks a grid or linear layout. The data source is set last, after the adapter is
     * attached to the RecyclerView.
     */
    private View setUpView(LayoutInflater inflater, View parent, Tab tab, List<TabItem> items) {
        txNoVideo = parent.findViewById(R.id.tx_no_video_available);
        recyclerView = parent.findViewById(R.id.recyclerView);

        txNoVideo.setTextColor(GetPropertiesApp.getColorText());
        txNoVideo.setTypeface(LVATabUtilities.getCustomFont1());

        if (items.size() == 0) {
            txNoVideo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txNoVideo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        recyclerView.setBackgroundColor(GetPropertiesApp.getColorScheme());

        // Button width scales with screen density. At density 2.0, "Videos (Small Thumbnails)"
        // gets 60 px and every other template gets 72 px.
        final int roundedButtonWidth = getTemplateName(tab).equals("Videos (Small Thumbnails)") ? (int) (LVATabUtilities.getScreenDensity() * 30) : (int) (LVATabUtilities.getScreenDensity() * 36);
        adapter = getCollectionOrVideoAdapter(inflater, roundedButtonWidth, tab);

        // Grid templates get one extra column. The formula doubles counts below 2 and adds one
        // otherwise, so 1 becomes 2, 2 becomes 3 and 3 becomes 4.
        column = UtilityTablet.calculateNumberOfColumns(parent.getResources());
        String templateName = getTemplateName(tab);
        if (TabConfig.isGridLayoutDisplay(templateName)) {
            column = column < 2 ? column * 2 : column + 1;
        }
        // A grid is used only with more than one column and a template outside the four horizontal
        // or carousel templates. Those four always get a vertical linear layout here.
        if (column > 1 && !templateName.equals("Videos (Horizontal Scroll)")
               && !templateName.equals("Videos (Collection Details Horizontal Scroll)")
               && !templateName.equals("Videos (Large Thumbnail Carousel)")
               && !templateName.equals("Videos (Large Thumbnail Carousel - Title Below)")
        ) {
           final GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), column );
           layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
               @Override
               public int getSpanSize(int position) {
                   // Section headers span the whole row. In the horizontal-and-vertical template,
                   // carousel and feature-collection items also take the full span count. Every
                   // other item takes one cell.
                   if (!items.isEmpty() && items.get(position).isSectionHeader()) {
                       return column;
                   } else if (getTemplateName(tab).equals("Videos (Horizontal &amp; Vertical Scroll)")) {
                       if (!items.isEmpty() && items.get(position).isPivotShareCarousel() || items.get(position).isPivotShareFeatureCollection()) {
                           return layoutManager.getSpanCount();
                       } else {
                           return 1;
                       }
                   }
                   return 1;
               }
           });
           recyclerView.setLayoutManager(layoutManager);

           DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                   LVAConstants.PADDING_BETWEEN_THE_ITEMS,
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column
           );
           recyclerView.addItemDecoration(dividerItemDecoration);
       } else {
           // With a linear layout the decoration still receives the column count, which is 1 or
           // fewer on this path unless a carousel template raised it.
           recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
           DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                   LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column
           );

           // For the four horizontal templates, on tabs that are item tabs or hold no video, the
           // last two padding values of the decoration are zero.
           if ((
                   templateName.equals("Videos (Horizontal Scroll)")
                           || templateName.equals("Videos (Collection Details Horizontal Scroll)")
                           || templateName.equals("Videos (Large Thumbnail Carousel)")
                           || templateName.equals("Videos (Large Thumbnail Carousel - Title Below)"))
                   && (tab.isItems() || !tab.isContainVideo())) {
               dividerItemDecoration = new DividerItemDecoration(
                       LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                       LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                       0,
                       0,
                       column
               );
           }
           recyclerView.addItemDecoration(dividerItemDecoration);
       }

        recyclerView.setAdapter(adapter);
        adapter.setDataSource(items);

        return parent;
    }
    /**
     * Reads the tab's own template, not the argument override. It is true only for the two
     * horizontal templates on tabs that have purchased-only children and are item tabs or hold no
     * video.
     */
    private boolean isListDataItemTemplate(Tab tab) {
        return tab.containOnlyDisplayPurchasedContentChildren() && (!tab.isContainVideo() || tab.isItems()) && (tab.getTemplateName().equals("Videos (Horizontal Scroll)")
                || tab.getTemplateName().equals("Videos (Collection Details Horizontal Scroll)"));
    }

    /**
     * Keeps the items whose own tab exists in the shared map and has purchasable children, in the
     * order the map yields them. Returns an empty list when the map is null or empty.
     */
    private List<TabItem> getTabItemsForOnlyDisplayPurchaseContent(Tab tab) {
        List<TabItem> items = new ArrayList<>();
        Map<String, TabItem> tabItems = tab.getTabItems();

        if (tabItems != null && !tabItems.isEmpty()) {
            for (TabItem item: tabItems.values()) {
                Tab itemTab = LVATabUtilities.vidAppTabs.get(item.getItemId());
                if (itemTab != null && itemTab.hasChildrenForOnlyDisplayPurchaseContent()) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns the template name passed in the arguments, which is used to init the adapter;
     * if none was given, the template name of the Tab object is used.
     */
    protected String getTemplateName(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }
        return (tab != null ? tab.getTemplateName() : "");
    }

    /**
     * Overridable hook for the adapter. It passes the resolved template name, so an argument
     * override also changes which adapter the factory returns.
     */
    protected BaseAdapter<TabItem, BaseHolder<TabItem>> getCollectionOrVideoAdapter(LayoutInflater inflater,
                                                                                    int roundedButtonWidth, Tab tab) {
        return CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, roundedButtonWidth, getTemplateName(tab));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * A null context skips registration, and onDetach's unregister failure is then ignored.
     */
    private void registerUnlockOrLockVideos(Context context) {
        if (context == null) {
            return;
        }

        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }

        // Register receiver to unlock or lock videos
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");
        context.registerReceiver(notificationUnlockVideos, intentFilter);
    }
    private void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            // Unregistering a receiver that was never registered throws, so any failure here is
            // deliberately ignored.
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Does nothing before setUpView has built an adapter. Purchased-children templates get a
     * freshly built list, and every adapter is then notified so unlocked items redraw.
     */
    private void updateAdapter() {
        if (adapter != null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab !=null && isListDataItemTemplate(tab)) {
                adapter.setDataSource(getTabItemsForOnlyDisplayPurchaseContent(tab));
            }
            adapter.notifyDataChangedWithoutCrashing();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Purchased-only tabs are rebuilt entirely, because their placeholder view has no adapter and
     * an unlock can turn an empty tab into a populated one. Other tabs only refresh the existing
     * adapter.
     */
    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                // Without arguments there is no tab id to resolve, so the broadcast is ignored.
                if(getArguments() != null) {
                    Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
                    if( tab == null){
                        return;
                    }
                    if (tab.isOnlyDisplayPurchasedContent()) {
                        TabLayoutNavigator.refreshFragment(SubNavChildCollectionOrVideoFragment.this);
                    } else {
                        updateAdapter();
                    }
                }
            }
        }
    }
}
