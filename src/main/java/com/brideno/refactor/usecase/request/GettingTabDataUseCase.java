/*
 * Turns the tab-list JSON array into a map of Tab objects keyed by tab id, plus the ids of tabs
 * that carry a preview video, and returns both in GettingTabData. parseData builds each Tab with
 * its items, resources, thumbnails and product ids. The two static setup methods add a fixed
 * search tab and a fixed playlist tab to the same map. A marker entry under the key today records
 * the first tab whose properties ask for a today collection. Each parsed tab also goes to a
 * product builder, and that builder is built with the finished map, so the playlist tab is already
 * present at that point.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.core.data.TabHelper;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.utilities.IssueLoggingReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GettingTabDataUseCase extends GettingArrayResponseUseCase<GettingTabData> {

    @Override
    protected String getTag() {
        // Tab is used both as the Volley tag that dispose cancels by and as the cache key name.
        return "Tab";
    }

    @Override
    protected String getNameCacheKey() {
        return "Tab";
    }

    @Override
    protected GettingTabData parseData(JSONArray response) {
        // A JSONException from one missing required field in any tab aborts the whole parse, so
        // the caller gets null rather than a partial map.
        try {
            Map<String, Tab> vidAppTabs = new HashMap<>();
            ArrayList<String> previewItems = new ArrayList<String>();
            // The builder may be null, and both later uses check for that, so parsing still runs
            // without product grouping in that case.
            TabHelper.KajabiProductHelper.KajabiProductBuilder kajabiProduct = TabHelper.KajabiProductHelper.KajabiProductBuilder.getInstance();
            int size = response.length();
            // The search tab goes in before the loop, so a server tab whose id is SearchScreen
            // replaces it when that tab is stored at the end of its iteration.
            setUpSearchScreenTab(vidAppTabs);
            for (int i = 0; i < size; i++) {
                Tab tab = new Tab();
                String tabid = response.getJSONObject(i).getString("TabId");
                String previewVideoId = response.getJSONObject(i).getString("PreviewVideoId");
                // Only real preview ids count: empty, "0" and "-1" all mean no preview, so such
                // tabs stay out of previewItems.
                if (!TextUtils.isEmpty(previewVideoId) && !previewVideoId.equals("0") && !previewVideoId.equals("-1"))
                    previewItems.add(tabid);

                tab.setTabId(tabid);
                tab.setName(response.getJSONObject(i).getString("Name"));
                tab.setTemplateId(response.getJSONObject(i).getString("TemplateId"));
                tab.setIcon(response.getJSONObject(i).getString("Icon"));
                tab.setIsMainTab(response.getJSONObject(i).getString("IsMainTab"));
                tab.setPosition(response.getJSONObject(i).getString("Position"));
                tab.setThumbnailSource(response.getJSONObject(i).getString("ThumbnailSource"));
                tab.setDescription(response.getJSONObject(i).getString("Description"));
                tab.setPreviewVideoId(previewVideoId);
                tab.setModularViewDisplayLimit(response.getJSONObject(i).optString("ModularViewDisplayLimit"));
                String type = response.getJSONObject(i).getString("Type");
                tab.setType(type);

                tab.setDataSource(response.getJSONObject(i).getString("DataSource"));
                tab.setSourceId(response.getJSONObject(i).getString("SourceId"));
                tab.setTemplateName(response.getJSONObject(i).getString("TemplateName"));
                // Published is true only for the exact string Published; a missing field gives the
                // empty string and so false.
                tab.setPublished(response.getJSONObject(i).optString("Published").equals("Published") ? true : false);
                tab.setNavBarTitleText(response.getJSONObject(i).optString("NavBarTitleText"));
                tab.setNavBarTitleImage(response.getJSONObject(i).optString("NavBarTitleImage"));
                try {
                    // Zero means hidden and any other integer means accessible; a missing or
                    // non-numeric value throws, and the catch then falls back to accessible.
                    tab.setAccessibleInApp(response.getJSONObject(i).getInt("AccessibleInApp") == 0 ? false : true);
                } catch (Exception e) {
                    tab.setAccessibleInApp(true);
                }

                tab.setDripDays(response.getJSONObject(i).optInt("DripDays"));
                // One-based order of the tab in the response, unlike the zero-based item positions
                // set below.
                tab.setTabItemPosition(i + 1);
                tab.setTag(response.getJSONObject(i).optString("Tag"));

                // Properties is required, because getJSONObject throws when it is absent and that
                // aborts the parse; an empty object leaves the tab without a properties map.
                Iterator<String> it = response.getJSONObject(i).getJSONObject("Properties").keys();
                if (it.hasNext()) {
                    Map<String, String> mProperties = new HashMap<>();

                    while (it.hasNext()) {
                        String key = it.next();
                        String value = response.getJSONObject(i).getJSONObject("Properties").getString(key);
                        mProperties.put(key, value);
                        // The first tab whose AutoCollectionPublishedDate is today, in any letter
                        // case, gets a bare marker Tab under the key today that holds only its id.
                        // Later matches leave that marker alone.
                        if (key.equals("AutoCollectionPublishedDate")) {
                            if (value.toLowerCase().equals("today")) {
                                if (vidAppTabs.get("today") == null) {
                                    Tab hasTodayTab = new Tab();
                                    hasTodayTab.setTabId(tabid);
                                    vidAppTabs.put("today", hasTodayTab);
                                }

                            }
                        }
                    }
                    tab.setProperties(mProperties);
                }
                JSONArray tabitem = response.getJSONObject(i).getJSONArray("Items");
                Map<String, TabItem> mapTabItem = new HashMap<>();
                boolean isCollection = false;
                boolean isContainVideo = false;
                // Each item's type also sets two flags: collection or tab marks the tab as holding
                // sub-collections, and video marks it as containing videos.
                for (int indexItem = 0; indexItem < tabitem.length(); indexItem++) {

                    TabItem item = new TabItem();

                    item.setTabId(tabid);
                    item.setChildId(tabitem.getJSONObject(indexItem).getString("ChildId"));
                    item.setType(tabitem.getJSONObject(indexItem).getString("Type"));
                    item.setPosition(indexItem);
                    item.setDataSource(tabitem.getJSONObject(indexItem).getString("DataSource"));
                    item.setPreExerciseCountInDuration(tabitem.getJSONObject(indexItem).getInt("PreExerciseCountInDuration"));
                    item.setAlottedDuration(tabitem.getJSONObject(indexItem).getInt("AlottedDuration"));
                    item.setRestTime(tabitem.getJSONObject(indexItem).optInt("RestTime"));
                    item.setIsAlternate(tabitem.getJSONObject(indexItem).optInt("IsAlternate"));
                    item.setRepNumber(tabitem.getJSONObject(indexItem).optInt("RepNumber"));
                    item.setCategory(tabitem.getJSONObject(indexItem).optString("Category"));
                    item.setSubType(tabitem.getJSONObject(indexItem).optString("SubType"));
                    item.setTitle(tabitem.getJSONObject(indexItem).optString("Title"));
                    item.setUrlThumbnail(tabitem.getJSONObject(indexItem).optString("Thumbnail"));
                    item.setDurationSeconds(tabitem.getJSONObject(indexItem).optInt("DurationSeconds"));
                    if (item.getType().equals("collection") || item.getType().equals("tab"))
                        isCollection = true;
                    if (item.getType().equals("video"))
                        isContainVideo = true;

                    // Items whose ChildId is "0" are left out of the map but still count toward
                    // the flags above. Keys are the original index as text, so gaps remain:
                    // ChildIds 5, 0, 7 give the keys "0" and "2".
                    if (!item.getChildId().equals("0"))
                        mapTabItem.put(String.valueOf(indexItem), item);
                }
                tab.setContainVideo(isContainVideo);
                tab.setItems(isCollection);
                tab.setTabItems(mapTabItem);
                // Thumbnails is optional; medium feeds the main thumbnail and small feeds the
                // small one.
                JSONObject thumbnail = response.getJSONObject(i).optJSONObject("Thumbnails");
                if (thumbnail != null) {
                    tab.setThumbnails(thumbnail.optString("medium"));
                    tab.setSmallThumbnail(thumbnail.optString("small"));
                }

                // Resources are optional for tabs, and each one records this tab's id and type as
                // its parent.
                JSONArray resources = response.getJSONObject(i).optJSONArray("Resources");
                if (resources != null && resources.length() > 0) {
                    List<Resource> listResource = new ArrayList<>();
                    for (int j = 0; j < resources.length(); j++) {
                        Resource file = new Resource();
                        file.setParentId(tabid);
                        file.setParentType(type);
                        file.setResourceId(resources.getJSONObject(j).getString("ResourceId"));
                        file.setTitle(resources.getJSONObject(j).getString("Title"));
                        file.setType(resources.getJSONObject(j).getString("Type"));
                        file.setUrl(resources.getJSONObject(j).getString("Url"));

                        listResource.add(file);
                    }
                    tab.setResources(listResource);
                }

                JSONArray sourceProductIds = response.getJSONObject(i).optJSONArray("SourceProductIDs");
                if (sourceProductIds != null) {
                    int sizeSourceProducts = sourceProductIds.length();
                    if (sizeSourceProducts > 0) {
                        // The set drops duplicate product ids; an empty or missing array leaves
                        // the tab's value unset.
                        Set<String> setSourceProducts = new HashSet<String>();
                        for (int iSP = 0; iSP < sizeSourceProducts; iSP++) {
                            setSourceProducts.add(sourceProductIds.getString(iSP));
                        }
                        tab.setSourceProductIDs(setSourceProducts);
                    }
                }

                // A later tab with the same id replaces an earlier one.
                vidAppTabs.put(tabid, tab);

                if (kajabiProduct != null) {
                    kajabiProduct.addKajabiProduct(tab);
                }
            }


            // Added after the loop and only if the key is absent, so a server tab with the id
            // PlaylistTab takes precedence over this default.
            setUpPlaylistTab(vidAppTabs);

            // Built with the complete map, which by now holds the search and playlist tabs.
            if (kajabiProduct != null)
                kajabiProduct.build(vidAppTabs);

            return new GettingTabData(vidAppTabs, previewItems);
        } catch (JSONException e) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
        }
        return null;
    }

    /**
     * Returns the existing PlaylistTab entry, or creates a default collection tab with template 2
     * and the shared data source, stores it, and returns that.
     */
    private static Tab setUpPlaylistTab(Map<String, Tab> vidAppTabs) {
        Tab tab =  vidAppTabs.get("PlaylistTab");
        if (tab == null) {
            tab = new Tab();
            tab.setTabId("PlaylistTab");
            tab.setDataSource(LVATabUtilities.getDataSource());
            tab.setTemplateId("2");
            tab.setTemplateName("Videos (Small Thumbnails)");
            tab.setType("collection");
            tab.setSourceId("");
            tab.setIsMainTab("0");
            tab.setName("PlaylistTab");
            tab.setIcon("");

            vidAppTabs.put("PlaylistTab",tab);
        }
        return tab;
    }

    /**
     * Public so other code can make sure any tab map has a search tab; it creates and stores the
     * entry only when the key is missing, and returns whatever entry is there.
     */
    public static Tab setUpSearchScreenTab(Map<String, Tab> vidAppTabs) {
        Tab tab =  vidAppTabs.get("SearchScreen");
        if (tab == null) {
            tab = new Tab();
            tab.setTabId("SearchScreen");
            tab.setDataSource(LVATabUtilities.getDataSource());
            tab.setTemplateId("2");
            tab.setTemplateName("Videos (Small Thumbnails)");
            tab.setType("collection");
            tab.setSourceId("");
            tab.setIsMainTab("0");
            tab.setName("Search");
            tab.setIcon("");

            vidAppTabs.put("SearchScreen", tab);
        }
        return tab;
    }
}
