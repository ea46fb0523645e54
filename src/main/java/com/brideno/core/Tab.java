/*
 * Models a content tab (a collection) whose children are tab items kept in a string-keyed map
 * inherited from CoreTab, and answers display, loading, permission and comment questions from its
 * properties map and the shared LVATabUtilities lookups. The lookups include vidAppTabs for tabs
 * by id and vidAppVideos for videos by id. getItemList is the central path: it picks one branch by
 * purchase filter, publish-date filter, template id and data source. Several branches add
 * synthesized items to the tab's own map, and one adds a tab to vidAppTabs, before the result is
 * ordered by position. Recursive walks follow child ids through vidAppTabs, and the same object
 * also acts as a collection download parameter and a Parcelable.
 */
package com.brideno.core;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.config.LoginConfig;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.utilities.ObjectPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A parcel round trip carries only seven strings (id, name, data source, source id, type,
 * description and a thumbnail), so items and properties are not part of what writeToParcel sends.
 */
public class Tab extends CoreTab implements IParamDownload, Parcelable {
    /**
     * Thumbnail source and thumbnails are in the parent class, CoreTab
     */
    private String fromTemplateId;
    /**
     * Kept as the raw string it was set with and parsed again on every read by
     * getModularViewDisplayLimit.
     */
    private String modularViewDisplayLimit;

    public void setModularViewDisplayLimit(String modularViewDisplayLimit) {
        this.modularViewDisplayLimit = modularViewDisplayLimit;
    }

    /**
     * Falls back to LVAConstants.ModularViewDisplayLimit whenever the stored text is null, not an
     * integer, zero or negative: "12" yields 12, while "0", "-3" or "abc" all yield the constant.
     */
    public int getModularViewDisplayLimit() {
        try {
            int result = Integer.parseInt(modularViewDisplayLimit);
            if (result <= 0) {
                return LVAConstants.ModularViewDisplayLimit;
            }
            return result;
        } catch (Exception ignore) {
        }
        return LVAConstants.ModularViewDisplayLimit;
    }

    /**
     * Reusable buffer that getItemList clears, refills and returns on most paths, so a list
     * obtained from an earlier call changes when getItemList runs again.
     */
    private List<TabItem> itemList = new ArrayList<>();

    /**
     * Reports loaded only when every video item resolves in vidAppVideos and every collection or
     * tab item resolves in vidAppTabs; it stops at the first miss and logs it, and a null item map
     * counts as loaded.
     */
    public Boolean allVideosAreLoaded() {
        Map<String, TabItem> items = this.getTabItems();
        if (items == null) {
            return true;
        }

        for (Map.Entry<String, TabItem> entry : items.entrySet()) {
            if (entry.getValue().getType().equals("video") && LVATabUtilities.vidAppVideos.get(entry.getValue().getChildId()) == null) {
                Log.e("BRIDENO", "Checking video - TabId - " + entry.getValue().getTabId());
                Log.e("BRIDENO", "Checking video - ChildId - " + entry.getValue().getChildId());
                Log.e("BRIDENO", "Checking video - Video Result - " + LVATabUtilities.vidAppVideos.get(entry.getValue().getChildId()));
                return false;
            } else if (entry.getValue().getType().equals("collection") || entry.getValue().getType().equals("tab")) {
                if (LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId()) == null) {
                    Log.e("BRIDENO", "Checking collection - ChildId - " + entry.getValue().getChildId());
                    Log.e("BRIDENO", "Checking collection - Tab Result - " + LVATabUtilities.vidAppTabs.get(entry.getValue().getChildId()));
                    return false;
                }
            }
        }

        // Even when every child resolves, an empty tab of the one data source named in
        // isPivotshareTabWithVideosStillToBeLoaded is still treated as pending.
        if (this.isPivotshareTabWithVideosStillToBeLoaded()) {
            return false;
        }

        return true;
    }

    /**
     * Only looks at whether the global video map has any entry at all, not at this tab's own
     * items, and then applies the same empty-tab check.
     */
    public boolean isAllVideosAreLoaded() {
        if (LVATabUtilities.vidAppVideos.size() == 0) {
            return false;
        }

        if (this.isPivotshareTabWithVideosStillToBeLoaded()) {
            return false;
        }

        return true;
    }

    /**
     * True only for a tab of the named data source whose template is not the horizontal-scroll
     * video template and whose item map is empty; that source's search screen tab is exempted
     * first, so it never counts as pending.
     */
    public Boolean isPivotshareTabWithVideosStillToBeLoaded() {
        // if Pivotshare tab has no items, and it isn't a Videos Horizontal Scroll tab, don't mark as 'loaded'

        if (this.getDataSource().equals("Pivotshare") && this.getTabId().equals("SearchScreen")) {
            return false;
        }

        return (this.getDataSource().equals("Pivotshare") && !this.getTemplateName().equals("Videos (Horizontal Scroll)") && this.getTabItems().isEmpty());
    }

    /**
     * For template 3 under either of the two named app-wide data sources, only a sample is
     * checked: the first item in map iteration order is resolved to a collection, and that
     * collection's first item must already be in vidAppVideos. Any other tab, a null or empty map,
     * or an unresolved collection all count as loaded.
     */
    public Boolean allYouTubeInformationIsLoaded() {
        Map<String, TabItem> items = this.getTabItems();
        if (items == null) {
            return true;
        }

        if ((this.getTemplateId().equals("3")) && (LVATabUtilities.getDataSource().equals("DAP") || LVATabUtilities.getDataSource().equals("VidApp"))) {
            if (items.isEmpty()) {
                return true;
            }
            Map.Entry<String, TabItem> collectionTabEntry = items.entrySet().iterator().next();
            Tab collectionTab = LVATabUtilities.vidAppTabs.get(collectionTabEntry.getValue().getChildId());
            if (collectionTab != null) {
                if (collectionTab.getTabItems() != null && !collectionTab.getTabItems().isEmpty()) {
                    Map.Entry<String, TabItem> videoTabEntry = collectionTab.getTabItems().entrySet().iterator().next();
                    if (LVATabUtilities.vidAppVideos.get(videoTabEntry.getValue().getChildId()) == null) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Appends every map value to itemList and sorts by ascending position; it never clears the
     * buffer itself, so getItemList clears it first to avoid duplicates.
     */
    private void loadItemsIntoList() {
        Map<String, TabItem> items = this.getTabItems();
        if (items == null) {
            return;
        }

        if (items.size() > 0) {
            this.itemList.addAll(items.values());
            try {
                Collections.sort(this.itemList, new Comparator<TabItem>() {
                    public int compare(TabItem itemOne, TabItem itemTwo) {
                        return itemOne.getPosition() - itemTwo.getPosition();
                    }
                });
            } catch (Exception x) {
                x.printStackTrace();
            }
        }
    }

    /**
     * Uses TabItem's natural ordering and builds a fresh list on each call, giving an empty list
     * for a null or empty map.
     */
    @Override
    public List<TabItem> getSortedTabItems() {
        Map<String, TabItem> tabItems = getTabItems();
        if (tabItems == null || tabItems.isEmpty()) {
            return new ArrayList<>();
        }
        List<TabItem> sorted = new ArrayList<>(tabItems.values());
        Collections.sort(sorted);
        return sorted;
    }

    /**
     * Branches are tried in order and the first one that returns wins, so a purchase-only tab
     * never reaches the date, template or data-source logic below.
     */
    public List<TabItem> getItemList() {
        Map<String, TabItem> items = this.getTabItems();
        // With no item map, the buffer is returned as it stands from the previous call.
        if (items == null) {
            return itemList;
        }

        // Clearing here is what keeps repeated calls from stacking copies of the same items in the
        // shared buffer.
        if (itemList != null && itemList.size() > 0) {
            itemList.clear();
        }

        // Purchase-only tabs show just the items reporting isPurchased, sorted by TabItem's
        // natural ordering.
        if (this.isOnlyDisplayPurchasedContent()) {
            for (TabItem item : items.values()) {
                if (item.isPurchased()) {
                    itemList.add(item);
                }
            }
            Collections.sort(itemList);
            return itemList;
        }

        // Builds a fresh local list, not the shared buffer, of items whose video upload date falls
        // on the same day, month and year as the device's current date. Items without a video or
        // date are dropped, and the result is left in map iteration order, unsorted.
        if (isTodayTab()) {
            List<TabItem> itemList = new ArrayList<>();

            Calendar today = Calendar.getInstance();

            for (TabItem item : items.values()) {
                Video video = item.getVideo();
                if (video == null) {
                    continue;
                }
                Log.d("BRIDENO", "getItemList: " + video.getSourceDateUploaded());
                Calendar videoRegister = video.getSourceDateUploaded();
                if (videoRegister != null) {
                    if ((videoRegister.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
                            && (videoRegister.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                            && (videoRegister.get(Calendar.MONTH) == today.get(Calendar.MONTH))) {
                        itemList.add(item);
                    }
                }
            }

            return itemList;
        }

        if (isTodayTab()) {
            // build dynamic collection with videos published today

            Calendar today = Calendar.getInstance();

            for (TabItem item : items.values()) {
                Video video = item.getVideo();
                if (video == null) {
                    continue;
                }

                Log.d("BRIDENO", "getItemList: " + video.getSourceDateUploaded());

                Calendar videoRefister = video.getSourceDateUploaded();
                if (videoRefister != null) {
                    if ((videoRefister.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
                            && (videoRefister.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                            && (videoRefister.get(Calendar.MONTH) == today.get(Calendar.MONTH))) {
                        itemList.add(item);
                    }
                }
            }

            return itemList;
        }


        // Template 3 on this data source turns the comma-separated PlaylistIds property into
        // collection items with 1-based positions keyed by index. For "a,b" that gives keys "0"
        // and "1" with positions 1 and 2, and rerunning overwrites those keys instead of adding
        // more.
        if (this.getTemplateId().equals("3") && this.getDataSource().equals("VidApp")) {
            if (this.getProperties().get("PlaylistIds") != null) {
                String[] splitPlaylists = this.getProperties().get("PlaylistIds").split(",");
                for (int i = 0; i < splitPlaylists.length; i++) {
                    TabItem tabItem = new TabItem();
                    tabItem.setChildId(splitPlaylists[i]);
                    tabItem.setType("collection");
                    tabItem.setPosition(i + 1);
                    items.put(String.valueOf(i), tabItem);
                }
            }
            this.loadItemsIntoList();
            // The cast holds because the field is created as an ArrayList and never reassigned.
            return (ArrayList<TabItem>) itemList;
        }

        // Pivotshare featured tab
        if (this.getDataSource().equals("Pivotshare") && this.getSourceId().equals("home")) {
            int position = 0;
            // The carousel takes position 0 only when featured media exists, moving the counter to
            // 1; otherwise the first later section starts at 0.
            if ((IntegrationPivotshare.featureMedia).size() > 0) {
                TabItem tabItem = new PivotShareCarouserTabItem();
                tabItem.setDataSource("Pivotshare");
                tabItem.setType("feature");
                tabItem.setTabId(this.getTabId());
                tabItem.setPosition(0);
                tabItem.setChildId("featuredMediaTab");
                items.put("FeatureMedia", tabItem);
                position++;
            }

            String show_index_top_collections = LVATabUtilities.appProperties.get("show_index_top_collections");
            String show_index_collections = LVATabUtilities.appProperties.get("show_index_collections");

            // Both app properties must be non-empty, and at least one of them must be something
            // other than "false", for the featured collections section to be built.
            if (!TextUtils.isEmpty(show_index_collections) && !TextUtils.isEmpty(show_index_top_collections)) {
                if (!show_index_top_collections.equals("false") || !show_index_collections.equals("false")) {
                    Map<String, TabItem> featuredTabItems = new HashMap<>();

                    for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
                        // Every tab in the shared map typed as a collection becomes a candidate,
                        // except those whose thumbnail source is the literal text "null".
                        if (entry.getValue().getPivotshareType().equals("collection")) {
                            TabItem tabItem = new TabItem();
                            tabItem.setDataSource("Pivotshare");
                            tabItem.setType("collection");
                            tabItem.setChildId(entry.getValue().getTabId());
                            tabItem.setPosition(entry.getValue().getTabItemPosition());
                            tabItem.mediaCount = entry.getValue().getMediaCount();

                            if (LVATabUtilities.vidAppTabs.get(entry.getValue().getTabId()).getThumbnailSource().equals("null")) {
                                // don't include collections where there isn't a thumbnail
                                continue;
                            }

                            featuredTabItems.put(entry.getKey(), tabItem);
                        }
                    }

                    // construct fake tab to contain all of the featured collections
                    if (featuredTabItems.size() > 0) {
                        Tab collectionTab = new Tab();
                        collectionTab.setDataSource("Pivotshare");
                        collectionTab.setType("collection");
                        collectionTab.setTabId("featuredCollectionsTab");
                        collectionTab.setTabItems(featuredTabItems);

                        LVATabUtilities.vidAppTabs.put(collectionTab.getTabId(), collectionTab);

                        TabItem featuredSectionTabItem = new TabItem();
                        featuredSectionTabItem.setType("sectionheader");
                        featuredSectionTabItem.setPosition(position++);
                        featuredSectionTabItem.setSectionHeader(LVATabUtilities.context.getString(R.string.featured_collections));
                        featuredSectionTabItem.setChildId("sectionHeaderFeaturedCollections");
                        items.put("sectionHeaderFeaturedCollections", featuredSectionTabItem);

                        TabItem tabItem = new PivotShareFeatureCollectionTabItem();
                        tabItem.setDataSource("Pivotshare");
                        tabItem.setType("collection");
                        tabItem.setPosition(position++);
                        tabItem.setChildId("featuredCollectionsTab");
                        items.put("FeaturedCollections", tabItem);
                    }
                }
            }

            // Video positions accumulate: each adds its own tab-item position to the counter. With
            // the carousel and featured section present, the counter reaches 4 after this header,
            // so videos with offsets 2 then 1 land at 6 and 7.
            if ((IntegrationPivotshare.latestMedia).size() > 0) {
                TabItem tabItem = new TabItem();
                tabItem.setType("sectionheader");
                tabItem.setPosition(position++);
                tabItem.setSectionHeader(LVATabUtilities.context.getString(R.string.latest_videos));
                tabItem.setChildId("sectionHeaderLatestVideos");
                items.put("sectionHeaderLatestVideos", tabItem);

                for (Map.Entry<String, Video> entry : IntegrationPivotshare.latestMedia.entrySet()) {
                    TabItem item = new TabItem();
                    item.setDataSource("Pivotshare");
                    item.setType("video");
                    item.setTabId(this.getTabId());
                    item.setChildId(entry.getValue().getVideoId());
                    try {
                        position += entry.getValue().getTabItemPosition();
                    } catch (NumberFormatException x) {
                        x.printStackTrace();
                        // An unparsable offset pins the counter to Integer.MAX_VALUE.
                        position = Integer.MAX_VALUE;
                    }

                    item.setPosition(position);
                    items.put(entry.getValue().getVideoId(), item);
                }
            }

            // Only the entries built above reach the buffer: keys that are also latest-media keys
            // plus the four fixed keys. Any other entries already in the map are left out of this
            // list.
            for (Map.Entry<String, TabItem> entry : items.entrySet()) {
                if (IntegrationPivotshare.latestMedia.containsKey(entry.getKey())) {
                    itemList.add(entry.getValue());
                } else if (entry.getKey().equals("FeatureMedia")) {
                    itemList.add(entry.getValue());
                } else if (entry.getKey().equals("FeaturedCollections")) {
                    itemList.add(entry.getValue());
                } else if (entry.getKey().equals("sectionHeaderFeaturedCollections")) {
                    itemList.add(entry.getValue());
                } else if (entry.getKey().equals("sectionHeaderLatestVideos")) {
                    itemList.add(entry.getValue());
                }
            }

            // Ordering by position; if sorting throws, the buffer is returned in insertion order.
            try {
                Collections.sort(itemList, new Comparator<TabItem>() {
                    public int compare(TabItem itemOne, TabItem itemTwo) {
                        return itemOne.getPosition() - itemTwo.getPosition();
                    }
                });
            } catch (Exception x) {

            }

            return (ArrayList<TabItem>) itemList;
        }

        // The author page puts its header first at position 0, then appends one collection item
        // per author-typed shared tab in map iteration order. The buffer is not sorted, and each
        // author is also written into this tab's item map.
        if (this.getDataSource().equals("Pivotshare") && this.getSourceId().equals("author")) {
            TabItem title = new TabItem();
            title.setType("sectionheader");
            title.setPosition(0);
            title.setSectionHeader(LVATabUtilities.context.getString(R.string.authors));
            title.setChildId("sectionHeaderAuthors");
            items.put("sectionHeaderAuthors", title);

            itemList.add(title);

            for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
                if (entry.getValue().getPivotshareType().equals("author")) {
                    TabItem item = new TabItem();
                    item.setDataSource("Pivotshare");
                    item.setType("collection");
                    item.setChildId(entry.getValue().getTabId());
                    item.setPosition(entry.getValue().getTabItemPosition());
                    item.mediaCount = entry.getValue().getMediaCount();

                    items.put(entry.getValue().getTabId(), item);
                    itemList.add(item);

                }
            }

            return (ArrayList<TabItem>) itemList;
        }

        // Category items are only added to the map here; there is no return, so they reach the
        // buffer through the later steps and the final sorted load.
        if (this.getDataSource().equals("Pivotshare") && this.getSourceId().equals("category")) {
            for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs.entrySet()) {
                if (entry.getValue().getPivotshareType().equals("category")) {
                    TabItem item = new TabItem();
                    item.setDataSource("Pivotshare");
                    item.setType("collection");
                    item.setChildId(entry.getValue().getTabId());
                    item.setPosition(entry.getValue().getTabItemPosition());
                    item.mediaCount = entry.getValue().getMediaCount();

                    items.put(entry.getValue().getTabId(), item);
                }
            }
        }

        // VHX downloads list
        if (this.getDataSource().equals("VHX") && this.getIsMainTab()) {
            if ((this.getProperties().get("VHXTabType") != null && this.getProperties().get("VHXTabType").equals("Downloads"))
                    || this.getTemplateId().equals("19")) {
                int position = 1;
                for (Map.Entry<String, Video> entry : LVATabUtilities.vidAppVideos.entrySet()) {
                    if (VideoHelper.getStatusDownload(entry.getValue()) == DownloadStatus.DOWNLOADED) {
                        TabItem tabItem = new TabItem();
                        tabItem.setType("video");
                        tabItem.setChildId(entry.getValue().getVideoId());
                        tabItem.setPosition(position);
                        items.put(entry.getValue().getVideoId(), tabItem);
                        position++;
                    }
                }
            }
        }

        // check VHXTabType properties
        if (this.getDataSource().equals("VHX") && this.isVHXTypeDisplay()) {
            int VHXTabItemsAddedCount = 0;
            items.clear();

            Boolean VHXShowCategories = false;
            Boolean VHXShowSeries = false;
            Boolean VHXShowMovies = false;
            Boolean VHXShowPlaylists = false;

            if (this.getProperties().get("VHXShowCategories") != null && this.getProperties().get("VHXShowCategories").equals("true")) {
                VHXShowCategories = true;
                VHXTabItemsAddedCount++;
            }

            if (this.getProperties().get("VHXShowSeries") != null && this.getProperties().get("VHXShowSeries").equals("true")) {
                VHXShowSeries = true;
                VHXTabItemsAddedCount++;
            }

            if (this.getProperties().get("VHXShowMovies") != null && this.getProperties().get("VHXShowMovies").equals("true")) {
                VHXShowMovies = true;
                VHXTabItemsAddedCount++;
            }

            if (this.getProperties().get("VHXShowPlaylists") != null && this.getProperties().get("VHXShowPlaylists").equals("true")) {
                VHXShowPlaylists = true;
                VHXTabItemsAddedCount++;
            }

            this.loadVHXTypeItems(0, VHXShowCategories, VHXShowSeries, VHXShowMovies, VHXShowPlaylists, VHXTabItemsAddedCount);
        }

        // Default path for every tab that reaches here: the whole item map, sorted by position.
        this.loadItemsIntoList();

        return (ArrayList<TabItem>) itemList;
    }


    /**
     * Reads the seven strings in exactly the order writeToParcel writes them; the last one is the
     * medium thumbnail URI, which is stored back through setThumbnails.
     */
    private Tab(Parcel in) {
        this.setTabId(in.readString());
        this.setName(in.readString());
        this.setDataSource(in.readString());
        this.setSourceId(in.readString());
        this.setType(in.readString());
        this.setDescription(in.readString());
        this.setThumbnails(in.readString());
    }

    public Tab() {
        super();
    }

    /**
     * A tab is always reported as a collection, whatever its type string says.
     */
    @Override
    public boolean isCollection() {
        return true;
    }

    /**
     * Collects this tab's id plus, depth first, the ids under every child that resolves to another
     * tab, and the plain child id otherwise. Skipping a child equal to this tab prevents direct
     * self-recursion. For example, tab A holding video v1 and collection B (which holds v2) yields
     * {A, v1, B, v2}; a null map yields an empty set without A.
     */
    public Set<String> getAllChildIdsRecursive() {
        Map<String, TabItem> items = this.getTabItems();
        if (items == null) {
            return new HashSet<>(0);
        }

        Set<String> output = new HashSet<>();
        output.add(this.getTabId());

        for (TabItem item : items.values()) {
            Tab tab = LVATabUtilities.vidAppTabs.get(item.getChildId());
            if (tab != null && !tab.getTabId().equals(getTabId())) {
                output.addAll(tab.getAllChildIdsRecursive());
            } else {
                output.add(item.getChildId());
            }
        }

        return output;
    }

    /**
     * Matches the tab's own id or any child id, searching nested tabs depth first; an empty id, or
     * a null item map checked before the own-id test, gives false.
     */
    public boolean containsChildId(String videoId) {
        Map<String, TabItem> items = this.getTabItems();
        if (items == null) {
            return false;
        }

        if (TextUtils.isEmpty(videoId)) {
            return false;
        }

        if (videoId.equals(this.getTabId())) {
            return true;
        }

        // iterate items recursively
        for (TabItem item : items.values()) {
            if (videoId.equals(item.getChildId())) {
                return true;
            }

            Tab item_tab = LVATabUtilities.vidAppTabs.get(item.getChildId());
            if (item_tab != null && !item_tab.getTabId().equals(getTabId())) {
                if (item_tab.containsChildId(videoId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Get the URI of the thumbnail.
     */
    @Override
    public String getThumbnailURI(String size) {
        String thumbnailSize = ""; // use medium by default
        if (size.equals("small")) {
            thumbnailSize = this.getSmallThumbnail();
        } else {
            thumbnailSize = this.getMediumThumbnail();
        }

        return Config.getThumbnailURI(TextUtils.isEmpty(thumbnailSize) ? this.getThumbnailSource() : thumbnailSize);
    }

    @Override
    public boolean isPurchased() {
        // Purchase state is looked up by type and tab id.
        return Utilities.isItemPurchased(this.getType(), this.getTabId());
    }

    /**
     * The filter applies only when the property is exactly "1".
     */
    public boolean isOnlyDisplayPurchasedContent() {
        String only = this.getProperties().get("OnlyDisplayPurchasedContent");
        return !TextUtils.isEmpty(only) && only.equals("1");
    }

    /**
     * Null when the preview id has no entry in vidAppVideos.
     */
    public Video getPreviewVideo() {
        return LVATabUtilities.vidAppVideos.get(this.getPreviewVideoId());
    }

    public boolean isVHXTypeDisplay() {
        return false;
    }

    /**
     * Handles one enabled section per call in a fixed order (movies, series, categories,
     * playlists), then recurses with that flag cleared and the count reduced by one. Each
     * section's items are copied from a shared tab that must already exist in vidAppTabs, and
     * their positions are shifted by itemsCount. For example, movies at 1..3 followed by series at
     * 1..2 become positions 1..3 and 4..5.
     */
    public void loadVHXTypeItems(int itemsCount, boolean VHXShowCategories, boolean VHXShowSeries, boolean VHXShowMovies, boolean VHXShowPlaylists, int VHXTabItemsAddedCount) {
        Map<String, TabItem> items = this.getTabItems();
        if (items == null) {
            return;
        }

        if (VHXTabItemsAddedCount > 0) {
            if (VHXShowMovies) {
                for (Map.Entry<String, TabItem> entryVHXMovies : LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().entrySet()) {
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(entryVHXMovies.getValue().getTabId());
                    tabItem.setPosition(entryVHXMovies.getValue().getPosition() + itemsCount);
                    tabItem.setChildId(entryVHXMovies.getValue().getChildId());
                    tabItem.setType("collection");
                    tabItem.setVhxItemsCount(entryVHXMovies.getValue().getVhxItemsCount());
                    // Keys combine the section prefix with the source position, so two sections
                    // never overwrite each other's entries.
                    items.put("VHXMovies" + entryVHXMovies.getValue().getPosition(), tabItem);
                }

                VHXShowMovies = false;
                this.loadVHXTypeItems(itemsCount + LVATabUtilities.vidAppTabs.get("VHXMovies").getTabItems().size(), VHXShowCategories, VHXShowSeries, VHXShowMovies, VHXShowPlaylists, VHXTabItemsAddedCount - 1);
            } else if (VHXShowSeries) {
                for (Map.Entry<String, TabItem> entryVHXSeries : LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().entrySet()) {
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(entryVHXSeries.getValue().getTabId());
                    tabItem.setPosition(entryVHXSeries.getValue().getPosition() + itemsCount);
                    tabItem.setChildId(entryVHXSeries.getValue().getChildId());
                    tabItem.setType("collection");
                    tabItem.setVhxItemsCount(entryVHXSeries.getValue().getVhxItemsCount());
                    items.put("VHXSeries" + entryVHXSeries.getValue().getPosition(), tabItem);
                }

                VHXShowSeries = false;
                this.loadVHXTypeItems(itemsCount + LVATabUtilities.vidAppTabs.get("VHXSeries").getTabItems().size(), VHXShowCategories, VHXShowSeries, VHXShowMovies, VHXShowPlaylists, VHXTabItemsAddedCount - 1);
            } else if (VHXShowCategories) {
                for (Map.Entry<String, TabItem> entryVHXCategory : LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().entrySet()) {
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(entryVHXCategory.getValue().getTabId());
                    tabItem.setPosition(entryVHXCategory.getValue().getPosition() + itemsCount);
                    tabItem.setChildId(entryVHXCategory.getValue().getChildId());
                    tabItem.setType("collection");
                    tabItem.setVhxItemsCount(entryVHXCategory.getValue().getVhxItemsCount());
                    items.put("VHXCategory" + entryVHXCategory.getValue().getPosition(), tabItem);
                }

                VHXShowCategories = false;
                this.loadVHXTypeItems(itemsCount + LVATabUtilities.vidAppTabs.get("VHXCategory").getTabItems().size(), VHXShowCategories, VHXShowSeries, VHXShowMovies, VHXShowPlaylists, VHXTabItemsAddedCount - 1);
            } else if (VHXShowPlaylists) {
                for (Map.Entry<String, TabItem> entryVHXPlaylist : LVATabUtilities.vidAppTabs.get("VHXPlaylist").getTabItems().entrySet()) {
                    TabItem tabItem = new TabItem();
                    tabItem.setTabId(entryVHXPlaylist.getValue().getTabId());
                    tabItem.setPosition(entryVHXPlaylist.getValue().getPosition() + itemsCount);
                    tabItem.setChildId(entryVHXPlaylist.getValue().getChildId());
                    tabItem.setType("collection");
                    tabItem.setVhxItemsCount(entryVHXPlaylist.getValue().getVhxItemsCount());
                    items.put("VHXPlaylist" + entryVHXPlaylist.getValue().getPosition(), tabItem);
                }
            }

        }
    }

    /**
     * "0", the empty string and "-1" all mean no preview video is set.
     */
    public Boolean hasPreviewVideo() {
        if (this.getPreviewVideoId().equals("0") || this.getPreviewVideoId().equals("") || this.getPreviewVideoId().equals("-1")) {
            return false;
        } else {
            return true;
        }
    }

    public String getFromTemplateId() {
        return ObjectPool.valueString(fromTemplateId);
    }

    /**
     * When the default starts with "#", the stored value is treated as a colour and must pass
     * Color.parseColor, otherwise the default wins. A missing value or "#12", for instance, gives
     * the default. For any other default, only a missing value is replaced.
     */
    public String getTabProperty(String key, String defaultValue) {
        String value = this.getProperties().get(key);

        if (defaultValue.startsWith("#")) {
            try {
                Color.parseColor(value);
            } catch (IllegalArgumentException | StringIndexOutOfBoundsException | NullPointerException e) {
                value = defaultValue;
            }
        }

        return (value != null) ? value : defaultValue;
    }

    /**
     * Reads the Website property (null-safe on the properties map) and looks for any of three
     * fixed substrings in it.
     */
    public boolean isBrowerWebTab() {
        String web = null;
        if (this.getProperties() != null) {
            web = this.getProperties().get("Website");
        }
        return !TextUtils.isEmpty(web) &&
                (web.contains("zoom.us") || web.contains("//m.me/") || web.contains("tryinteract.com"));
    }

    public void setFromTemplateId(String fromTemplateId) {
        this.fromTemplateId = fromTemplateId;
    }

    public boolean isKajabiProductTemplate() {
        return (this.getTemplateId().equals("40") || this.getTemplateId().equals("39"));
    }

    /**
     * Only the exact text "TODAY" turns on the same-day filter in getItemList.
     */
    public boolean isTodayTab() {
        String value = this.getProperties().get("AutoCollectionPublishedDate");
        return value != null && value.equals("TODAY");
    }

    /**
     * Case-insensitive substring test for "daily", lowercasing with the device's default locale.
     */
    public boolean checkDailyVideoContainsInAutoCollectionTag() {
        String tag = this.getProperties().get("AutoCollectionTag");
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return tag.toLowerCase().contains("daily");
    }

    /**
     * Because && binds tighter than ||, the tab is locked either when the property is "1" or when
     * the template id is 25 or 23, regardless of the property.
     */
    public boolean isLockedUntilSignInTab() {
        return (this.getProperties() != null && this.getProperties().get("LockedUntilSignIn") != null && this.getProperties().get("LockedUntilSignIn").equals("1") ||
                this.getTemplateId().equals("25") || this.getTemplateId().equals("23"));
    }

    public boolean isModular() {
        if (this.getTemplateId().equals("30")) {
            return true;
        }

        return false;
    }

    /**
     * Matches either the tab id against the response's item id or the source id against the string
     * form of the response's source video id.
     */
    public boolean isCheck(BrowseResponse browseResponse) {
        return (this.getTabId().equals(browseResponse.itemId) || this.getSourceId().equals(String.valueOf(browseResponse.sourceVideoId)));
    }

    public boolean hasAboutTab() {
        return !TextUtils.isEmpty(this.getDescription());
    }

    /**
     * The checks run in order: the main tab never has comments, an app property of "0" disables
     * them everywhere, and one named app data source then ties them to whether login requires a
     * password.
     */
    @Override
    public boolean hasComments() {
        if (this.getIsMainTab()) {
            return false; // don't allow comments for the main tab
        }

        if (LVATabUtilities.getAppProperty("ShowCommentsForCollections").equals("0")) {
            return false; // this app doesn't allow comments for collections
        }

        // On Kajabi, comments are only allowed when login requires a password
        if (LVATabUtilities.getDataSource().equals("Kajabi")) {
            return LoginConfig.passwordRequiredForLogin();
        }

        return true;
    }

    @Override
    public boolean canWriteComments() {
        // Writing comments is allowed exactly when reading them is.
        return hasComments();
    }

    @Override
    public boolean shouldShowMoreOptions() {
        // The extra options menu is hidden for the main tab and for the one named app data source,
        // compared case-insensitively.
        return !getIsMainTab() && !LVATabUtilities.getDataSource().equalsIgnoreCase("Pivotshare");
    }

    @Override
    public boolean isLockScreen() {
        return isLockedUntilSignInTab();
    }

    public boolean hasResources() {
        return (this.getResources() != null && this.getResources().size() > 0);
    }

    public boolean hasChildren() {
        return (this.getTabItems() != null && this.getTabItems().size() > 0);
    }

    /**
     * Without the purchase filter this is a plain non-empty check. With it, the user must be
     * logged in and at least one direct item must report isPurchased.
     */
    public boolean hasChildrenForOnlyDisplayPurchaseContent() {
        boolean result = (this.getTabItems() != null && this.getTabItems().size() > 0);

        if (!this.isOnlyDisplayPurchasedContent()) {
            return result; // this tab doesn't block showing children for purchased content
        }

        // if you are not logged in, return false
        if (CheckoutApp.loggedIn()) {
            for (TabItem item : this.getTabItems().values()) {
                if (item.isPurchased()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both the tab's own data source and the app-wide one must differ from the named source.
     */
    public boolean isCollectionDetailTab() {
        // Collection Details tabs are not displayed for Pivotshare apps.

        return !this.getDataSource().equals("Pivotshare") && !LVATabUtilities.getDataSource().equals("Pivotshare");
    }

    /**
     * Each nav bar flag below is on only when its property is exactly "1"; a missing key means
     * off.
     */
    public boolean displayFilter() {
        String value = this.getProperties().get("NavBarFilterView");
        return value != null && value.equals("1");
    }

    public boolean displaySearch() {
        String value = this.getProperties().get("NavBarSearchView");
        return value != null && value.equals("1");
    }

    public boolean displayNotification() {
        String value = this.getProperties().get("NavBarNotificationsView");
        return value != null && value.equals("1");
    }

    public boolean isDetailsDescriptionDropdownAdapter() {
        if (this.getTemplateId().equals("25")) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isSectionHeader() {
        // Case-insensitive, so "SectionHeader" and "sectionheader" both match.
        return getType().equalsIgnoreCase("sectionheader");
    }

    @Override
    public boolean isMainTab() {
        return getIsMainTab();
    }

    /**
     * As a download parameter, a tab has no parent or playable URL, uses its tab id as the
     * download id and its name as the title, and is typed as a collection.
     */
    @Override
    public String getParentId() {
        return "";
    }

    @Override
    public String getDownloadId() {
        return getTabId();
    }

    @Override
    public String getTitle() {
        return this.getName();
    }

    @Override
    public String getUrlPlay() {
        return "";
    }

    @Override
    public DataDownloadType getDataDownloadType() {
        return DataDownloadType.COLLECTION;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getTabId());
        dest.writeString(this.getName());
        dest.writeString(this.getDataSource());
        dest.writeString(this.getSourceId());
        dest.writeString(this.getType());
        dest.writeString(this.getDescription());
        dest.writeString(this.getThumbnailURI("medium"));
    }

    /**
     * Rebuilds Tab objects through the private parcel constructor, so only the seven parcelled
     * strings are restored.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Tab createFromParcel(Parcel source) {
            return new Tab(source);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    @Override
    public int getDuration() {
        // -1 stands for "no duration", since a collection has no playable length of its own.
        return -1;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    /**
     * Linear scan by resource id; null when the tab has no resources or none matches.
     */
    public Resource getResourceFromId(String resourceId) {
        if (this.hasResources()) {
            for (Resource resource : this.getResources()) {
                if (resource.getResourceId().equals(resourceId)) {
                    return resource;
                }
            }
        }

        return null;
    }

    @Override
    public boolean isPurchasable() {
        return Utilities.isItemPurchasable(this.getType(), this.getTabId());
    }

    /**
     * Unlike getSortedTabItems, this returns null rather than an empty list when there are no
     * items. It skips null values and sorts a fresh list by ascending position.
     */
    public List<TabItem> getRNItemList() {
        Map<String, TabItem> tabItems = getTabItems();
        if (tabItems == null || tabItems.isEmpty()) return null;

        List<TabItem> result = new ArrayList<>();
        for (String childId : tabItems.keySet()) {
            if (tabItems.get(childId) != null) {
                result.add(tabItems.get(childId));
            }
        }
        Collections.sort(result, new Comparator<TabItem>() {
            @Override
            public int compare(TabItem o1, TabItem o2) {
                return o1.getPosition() - o2.getPosition();
            }
        });
        return result;
    }

    /**
     * Looks only at direct items, not nested tabs, and is true as soon as one of them carries the
     * purchase-only flag.
     */
    public boolean containOnlyDisplayPurchasedContentChildren() {
        if (getTabItems().size() > 0) {
            for (TabItem item : getTabItems().values()) {
                if (item.isOnlyDisplayPurchasedContent()) return true;
            }
        }
        return false;
    }

    /**
     * Favourites and watchlist icons depend only on the app-wide feature conditions, not on this
     * tab.
     */
    public boolean canFavorite() {
            return ConditionUsingFeature.isShowFavoriteIconInSideDetailVideoScreen();
    }

    public boolean canWatchlist() {
        return ConditionUsingFeature.isShowWatchListIconInSideDetailVideoScreen();
    }
}
