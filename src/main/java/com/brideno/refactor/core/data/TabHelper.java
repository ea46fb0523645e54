/*
 * Looks up tab data held in the static LVATabUtilities collections: a main tab's position by
 * template id, a tab's medium thumbnail, and the videos that follow a given video inside a tab.
 * The nested KajabiProductHelper keeps one static map from each Kajabi product tab id to the
 * flattened child ids beneath it, and it works only when the data source is "Kajabi". The builder
 * is the intended path into that map: getInstance clears it, addKajabiProduct collects tab ids,
 * and build fills the map. getTabItemMap then reads the map.
 */
package com.brideno.refactor.core.data;

import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TabHelper {

    /**
     * Returns the index of the first main tab whose template id equals templateId. It returns -1
     * when there is no match and also when mainTabs is null or empty.
     */
    public static int getPositionTemplateIdFromMainTab(String templateId) {
        if (LVATabUtilities.mainTabs != null && !LVATabUtilities.mainTabs.isEmpty()) {
            int numberMainTab = LVATabUtilities.mainTabs.size();
            for (int positionMainTab = 0; positionMainTab < numberMainTab; positionMainTab++) {
                if (LVATabUtilities.mainTabs.get(positionMainTab).getTemplateId().equals(templateId)) {
                    return positionMainTab;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null for a null tab, so callers can pass an unresolved lookup straight in.
     */
    public static String getMediumThumbnail(Tab tab){
        return tab != null ? tab.getMediumThumbnail() : null;
    }

    /**
     * Tab items are keyed by their position as a string ("0", "1", ...), so indexes from 0 to
     * size-1 are walked in display order. A missing key is skipped. If idVideoAdd is not found, or
     * the tab has no items, the result is null, not an empty list.
     */
    public static List<Video> getUpNextVideos(Tab tab, String idVideoAdd){
        Map<String, TabItem> mapAllTabInSideDetail = tab.getTabItems();
        if (mapAllTabInSideDetail != null && !mapAllTabInSideDetail.isEmpty()) {
            for (int idx = 0; idx < mapAllTabInSideDetail.size(); idx++) {
                TabItem tabItem = mapAllTabInSideDetail.get(String.valueOf(idx));
                if (tabItem != null) {
                    String videoId = tabItem.getChildId();

                    // Once the selected item is found, every later item of type video or
                    // sectionheader whose child id resolves in vidAppVideos is collected. For
                    // example, with items "0"→A, "1"→B and "2"→C and idVideoAdd A, the result is
                    // [B, C], leaving out any that are not in vidAppVideos.
                    if (videoId.equals(idVideoAdd)) {
                        List<Video> listVideoUpNext = new ArrayList<>();
                        for (int videoUpNextIdx = idx + 1; videoUpNextIdx < mapAllTabInSideDetail.size(); videoUpNextIdx++) {
                            tabItem = mapAllTabInSideDetail.get(String.valueOf(videoUpNextIdx));
                            if (tabItem != null) {
                                String type = tabItem.getType();
                                if (type.equals("video") || type.equals("sectionheader")) {
                                    Video videoUpNext = LVATabUtilities.vidAppVideos.get(tabItem.getChildId());
                                    if (videoUpNext != null) {
                                        listVideoUpNext.add(videoUpNext);
                                    }
                                }
                            }

                        }
                        return listVideoUpNext;
                    }
                    String type = tabItem.getType();
                    if (type.equals("video") || type.equals("sectionheader")) {
                        // items before the selected video are skipped
                    }
                }

            }
        }
        return null;
    }

    public static class KajabiProductHelper {

        /**
         * Shared by every builder. It stays null until clear() first runs under the Kajabi data
         * source.
         */
        private static Map<String, List<String>> tabsItemMap;

        /**
         * Gates every mutating entry point, so under any other data source clear() does nothing
         * and getInstance returns null.
         */
        private static boolean isConditionRight() {
            return LVATabUtilities.dataSource.equals("Kajabi");
        }

        /**
         * Empties the map in place, or creates it on first use. The same map object is therefore
         * kept across rebuilds.
         */
        public static void clear() {
            if (!isConditionRight()) {
                return;
            }

            if (tabsItemMap != null) {
                tabsItemMap.clear();
            } else {
                tabsItemMap = new ArrayMap<>();
            }
        }

        /**
         * Returns an immutable empty map until the first clear(), so callers never receive null.
         */
        public static Map<String, List<String>> getTabItemMap() {
            if (tabsItemMap == null) {
                return Collections.emptyMap();
            }
            return tabsItemMap;
        }

        public static class KajabiProductBuilder {

            private List<String> kajabiProductItemIds;

            /**
             * Returns null outside the Kajabi data source, so callers must null-check before
             * adding tabs.
             */
            public static KajabiProductBuilder getInstance() {
                if (isConditionRight()) {
                    return new KajabiProductBuilder();
                }
                return null;
            }

            /**
             * Clearing the shared map here guarantees it is non-null by the time build puts
             * entries into it.
             */
            private KajabiProductBuilder() {
                kajabiProductItemIds = new ArrayList<>();
                KajabiProductHelper.clear();
            }

            /**
             * Only tabs flagged as Kajabi product templates are recorded. Null tabs and other tabs
             * are ignored.
             */
            public void addKajabiProduct(@Nullable Tab tab) {
                if (tab != null && tab.isKajabiProductTemplate()) {
                    kajabiProductItemIds.add(tab.getTabId());
                }
            }

            /**
             * Flattens a tab recursively. A child whose type is "tab" or "collection"
             * (case-insensitive whole match) is expanded through its own tab, and any other child
             * contributes its child id directly. A tab that is unknown or has no children yields
             * an empty list, which ends the recursion.
             */
            private List<String> getItemIds(String tabId, Map<String, Tab> vidAppTabs) {
                Tab tab = vidAppTabs.get(tabId);

                if (tab != null) {
                    List<String> itemIds = new ArrayList<>();

                    if (tab.hasChildren()) {
                        for (TabItem tabItem : tab.getTabItems().values()) {
                            if (tabItem.getType().toLowerCase().matches("tab|collection")) {
                                List<String> subItemIds = getItemIds(tabItem.getChildId(), vidAppTabs);
                                itemIds.addAll(subItemIds);
                            } else {
                                itemIds.add(tabItem.getChildId());
                            }
                        }
                        return itemIds;
                    }

                    return Collections.emptyList();
                }

                return Collections.emptyList();
            }

            /**
             * Maps each recorded product tab to its flattened ids. After a non-empty build the id
             * list is set to null, so one builder serves one round of add calls followed by one
             * build. With nothing recorded, build leaves the map and the list untouched.
             */
            public void build(Map<String, Tab> vidAppTabs) {
                if (!kajabiProductItemIds.isEmpty()) {
                    for (String tabId : kajabiProductItemIds) {
                        tabsItemMap.put(tabId, getItemIds(tabId, vidAppTabs));
                    }

                    kajabiProductItemIds.clear();
                    kajabiProductItemIds = null;
                }
            }
        }
    }
}
