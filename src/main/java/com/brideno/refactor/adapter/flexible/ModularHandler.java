/*
 * Turns a Tab into the flat list of row adapters shown by ModularAdapter. Each sorted item of the
 * tab points to a child tab, and the child tab's template picks one of three layouts.
 * Horizontal-scroll templates become a single adapter row. Large-carousel templates become a title
 * header plus one adapter for all children. Every other template becomes a title header plus one
 * adapter per child, with the overflow of show-more templates queued inside a trailing
 * ShowMoreModular. Edge flags for ModularDividerItemDecoration are set while each row is built.
 */
package com.brideno.refactor.adapter.flexible;

import android.util.Log;
import android.view.LayoutInflater;

import com.brideno.config.TabConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;

public class ModularHandler {

    /**
     * Concatenates the rows of every sorted item in order; items that produce nothing just add no
     * rows.
     */
    public static List<BaseAdapter<TabItem, BaseHolder<TabItem>>>
        getListItem(Tab tab, LayoutInflater inflater, ModularAdapter.SetupTabItemHandlerImpl setupTabItemHandler, int leftRightMargin, int tileviewMargin){
        Objects.requireNonNull(tab, "tab is null");
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items = new ArrayList<>();
        for (TabItem tabItem : tab.getSortedTabItems()) {
            items.addAll(getListItem(tabItem, inflater, setupTabItemHandler, leftRightMargin, tileviewMargin));
        }

        return items;
    }
    private static List<BaseAdapter<TabItem, BaseHolder<TabItem>>>
    getListItem(TabItem tabItem, LayoutInflater inflater, ModularAdapter.SetupTabItemHandlerImpl setupTabItemHandler, int leftRightMargin, int tileviewMargin){
        if(tabItem == null)
            return Collections.emptyList();
        // Child tabs are looked up in the global LVATabUtilities.vidAppTabs map; an item whose
        // child tab is not there yields no rows.
        Tab childTab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        if(childTab == null){
            return Collections.emptyList();
        }

        if(childTab.getTemplateName().equals("Videos (Horizontal Scroll)")
                || childTab.getTemplateName().equals("Videos (Collection Details Horizontal Scroll)")){
            // Skipped when the child tab has nothing it can display.
            if(!childTab.hasChildrenForOnlyDisplayPurchaseContent()) return Collections.emptyList();
            // A one-item Tab with the same template and id wraps the parent item, so the factory
            // builds one horizontal row for this item alone.
            Tab newTab = new Tab();
            newTab.setTemplateName(childTab.getTemplateName());
            newTab.setTabId(childTab.getTabId());
            Map<String, TabItem> parentItems = new HashMap<>(1);
            parentItems.put(tabItem.getChildId(), tabItem);

            newTab.setTabItems(parentItems);
            newTab.setContainVideo(false);

            BaseAdapter<TabItem, BaseHolder<TabItem>> adt = CollectionOrVideoAdapterFactory.getAdapter(inflater,
                    newTab, 0, setupTabItemHandler, newTab.getTemplateName(), true);
            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items = new ArrayList<>(1);
            List<TabItem> adtDataSource = new ArrayList<>(1);
            adtDataSource.add(tabItem);
            adt.setDataSource(adtDataSource);
            items.add(adt);
            // Both edge flags are cleared, so the decoration gives this row no side margins.
            adt.setRightItem(false);
            adt.setLeftItem(false);
            return items;
        } else if (childTab.getTemplateName().equals("Videos (Large Thumbnail Carousel)")
                ||childTab.getTemplateName().equals("Videos (Large Thumbnail Carousel - Title Below)")
        ){
            if(!childTab.hasChildrenForOnlyDisplayPurchaseContent())
                return Collections.emptyList();
            // Two rows: the header and one adapter holding all the children.
            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items = new ArrayList<>(2);
            TitleHeaderAdapter titleHeaderAdt = new TitleHeaderAdapter(inflater, childTab, 0, setupTabItemHandler);

            List<TabItem> children = childTab.getItemList();
            Log.d("BRIDENO", "TitleHeaderViewHolder: " +children.size() );
            {
                List<TabItem> titleHeaderAdtDataSource = new ArrayList<>(1);
                titleHeaderAdtDataSource.add(parse(childTab));
                titleHeaderAdt.setDataSource(titleHeaderAdtDataSource);
            }
            items.add(titleHeaderAdt);
            titleHeaderAdt.setLeftItem(true);
            titleHeaderAdt.setRightItem(true);


            BaseAdapter<TabItem, BaseHolder<TabItem>> adt = CollectionOrVideoAdapterFactory.getAdapter(inflater, childTab, 0, setupTabItemHandler, childTab.getTemplateName());
            adt.setDataSource(children);
            items.add(adt);
            adt.setRightItem(false);
            adt.setLeftItem(false);

            return items;
        }
        // For every other template, one row per child follows a title header; a child tab with no
        // items yields no rows, not even a header.
        List<TabItem> children = childTab.getItemList();
        int totalSize = children.size();
        if (totalSize == 0)
            return Collections.emptyList();
        List<BaseAdapter<TabItem, BaseHolder<TabItem>>> items = new ArrayList<>(totalSize+1);

        // Add title tab first
        TitleHeaderAdapter titleHeaderAdt = new TitleHeaderAdapter(inflater, childTab, 0, setupTabItemHandler);

        {
            List<TabItem> titleHeaderAdtDataSource = new ArrayList<>(1);
            titleHeaderAdtDataSource.add(parse(childTab));
            titleHeaderAdt.setDataSource(titleHeaderAdtDataSource);
        }
        items.add(titleHeaderAdt);
        // Index 0 is the header, which always gets both edge flags.
        setRightItem(childTab, 0, titleHeaderAdt, leftRightMargin, tileviewMargin);


        // Add Child tab
        int updatedTotalSize;
        int realLimit;
        boolean hasShowMoreModular;
        // Example: 10 children with limit 4 gives the header, 4 child rows and a ShowMoreModular
        // that holds the other 6 adapters.
        if(isDisplayShowMore(childTab.getTemplateName())){
             realLimit = childTab.getModularViewDisplayLimit();
             updatedTotalSize =  Math.min(realLimit, totalSize);
            hasShowMoreModular = true;

        } else {
            updatedTotalSize = totalSize;
             realLimit = -1;
            hasShowMoreModular = false;
        }

        // For show-more templates the loop stops at min(limit, size), so a limit larger than the
        // child count just shows every child.
        for (int i = 0; i < updatedTotalSize; i++) {
            items.add(getTabItemBaseHolderBaseAdapter(inflater, setupTabItemHandler, leftRightMargin, tileviewMargin, childTab, children, i));
        }

        // add showmoreModular
        if(hasShowMoreModular && totalSize > realLimit ){
            Queue<BaseAdapter<TabItem, BaseHolder<TabItem>>> childs = new LinkedList<>();

            // The hidden adapters are built now with their real indexes, so their edge flags
            // continue the grid pattern when spliced in later.
            for (int i = realLimit; i < totalSize; i++) {
                childs.offer(getTabItemBaseHolderBaseAdapter(inflater, setupTabItemHandler, leftRightMargin, tileviewMargin, childTab, children, i));
            }
            // The child tab id becomes the show-more id that ModularAdapter searches for on a
            // click.
            items.add(new ShowMoreModular(inflater,setupTabItemHandler, realLimit, childs, childTab.getTabId()));
        }


        return items;
    }

    /**
     * Wraps the child at index i in its own one-item Tab, using the parent's template so the
     * factory picks the same item layout for every child.
     */
    private static BaseAdapter<TabItem, BaseHolder<TabItem>>
    getTabItemBaseHolderBaseAdapter(LayoutInflater inflater, FexiableSetupTabItemHandler setupTabItemHandler, int leftRightMargin, int tileviewMargin, Tab mainTab, List<TabItem> children, int i) {
        TabItem childTabItem = children.get(i);
        Tab newTab = parse(childTabItem, mainTab.getTemplateName());
        BaseAdapter<TabItem, BaseHolder<TabItem>> adt = CollectionOrVideoAdapterFactory.getAdapter(inflater, newTab,
                0, setupTabItemHandler, newTab.getTemplateName());
        // The adapter has only just been created, so the data is set without a change
        // notification.
        adt.setDataSourceWithoutNotify(newTab.getItemList());
        // i + 1 is passed because position 0 is the header, so children count from 1.
        setRightItem(mainTab, i + 1, adt, leftRightMargin, tileviewMargin);

        return adt;
    }

    /**
     * Builds a Tab whose only item is keyed by its child id.
     */
    private static Tab parse(TabItem tabItem, String templateName){
        Tab tab = new Tab();
        tab.setTemplateName(templateName);
        Map<String, TabItem> tabItems = new HashMap<>(1);
        tabItems.put(tabItem.getChildId(), tabItem);
        tab.setTabItems(tabItems);
        return tab;
    }
    /**
     * Builds a synthetic "collection" item that points back to the tab's id; it is the only data
     * the title header row gets.
     */
    private static TabItem parse(Tab tab){
        TabItem tabItem = new TabItem();
        tabItem.setType("collection");
        tabItem.setChildId(tab.getTabId());
        return tabItem;
    }

    /**
     * i is the row's index within its module, where 0 is the header. Left starts true and is only
     * changed by the linear and grid branches.
     */
    private static void setRightItem(Tab childTab, int i, BaseAdapter adt, int leftRightMargin, int tileviewMargin) {

        adt.setLeftItem(true);
        if(i == 0) {
            adt.setRightItem(true);
        } else {
            if(TabConfig.isLinearLayoutDisplay(childTab.getTemplateName()))
            {
                //linear
                adt.setRightItem(false);
                adt.setLeftItem(false);
            } else if (TabConfig.isGridLayoutDisplay(childTab.getTemplateName())) {
                //grid
                if(tileviewMargin == 0) {
                    // The grid branch uses tileviewMargin as the column count; 0 defaults to 2,
                    // which avoids a modulo by zero.
                    tileviewMargin = 2;
                }
                // With 2 columns, i = 1 gives m = 1 (left edge) and i = 2 gives m = 0 (right
                // edge). With 3 columns, m = 2 marks the middle cell, which gets neither flag.
                int m =  i % tileviewMargin;
                adt.setRightItem(m == 0);
                adt.setLeftItem(m == 1);
            } else {

                if(leftRightMargin == 0) {
                    // Other layouts use leftRightMargin as a divisor, with 0 taken as 1; with 1,
                    // every row is flagged on both edges.
                    leftRightMargin = 1;
                }
                adt.setRightItem(i % leftRightMargin == 0);
            }
        }
    }

    /**
     * Only these templates cap the visible children and add a show-more row; every other template
     * shows all its children.
     */
    private static boolean isDisplayShowMore(String templateName){
        return templateName.equals("Videos (Small Thumbnails)")
                ||templateName.equals("Videos (Large Thumbnails No Button)")
                ||templateName.equals("Videos (Large Thumbnails With Button)")
                ||templateName.equals("Videos (Tile View - Title Below)")
                ||templateName.equals("Videos (Landscape Tile View)")
                ||templateName.equals("Videos (Landscape Tile View - Title Below)")
                ||templateName.equals("Videos (Large Thumbnails Top Title)")
        ;
    }
}
