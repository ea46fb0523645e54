/*
 * Filters the app's cached videos and tabs against a search request from React Native and returns
 * the matches as bridge arrays. getSearchParam turns the request map into a SearchParam, and
 * getTabMaps adds the tag groups. getResult runs each cached item through the same chain of
 * checks, stopping at the first that fails: visibility, free text, duration (videos only) and
 * tags. Collections are listed only when the duration range is the default 0 to 90 minutes.
 * Results are read from the static LVATabUtilities caches, which must be filled before a search
 * returns anything.
 */
package com.brideno.refactor.search;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.react.nativeModule.NativeComponentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchHelper {
    /**
     * Wraps a tag in pipes so that only whole tag entries match, never parts of a longer tag.
     */
    private static final String TAG_FORMAT = "|%s|";

    /**
     * Returns null when the map is null, or when any of "range", "selected" or "search" is
     * missing.
     */
    public static SearchParam getSearchParam(ReadableMap vidSearchParams) {
        if (vidSearchParams == null) {
            return null;
        }
        SearchParam searchParam = null;
        ReadableArray range = vidSearchParams.getArray("range");
        ReadableArray vidTabMaps = vidSearchParams.getArray("selected");
        String searchText = vidSearchParams.getString("search");
        if (range != null && vidTabMaps != null && searchText != null) {

            int maxDuration = 0;
            int minDuration = 0;
            // The range is given in minutes as [min, max], so [5, 20] becomes 300 to 1200 seconds;
            // any other array size leaves both bounds at zero.
            if (range.size() == 2) {
                minDuration = range.getInt(0) * 60;
                maxDuration = range.getInt(1) * 60;
            }

            // A range of [0, 0], or a range that is not two elements long, gives no SearchParam at
            // all, so the caller receives null.
            if (minDuration != 0 || maxDuration != 0) {
                searchParam = new SearchParam();
                searchParam.maxDurationSeconds = maxDuration;
                searchParam.minDurationSeconds = minDuration;
                searchParam.isOnlyDisplayPurchasedContentInSearch =
                        LVATabUtilities.getAppProperty("OnlyDisplayPurchasedContentInSearch").equals("1");
                searchParam.isPivotshare = LVATabUtilities.getDataSource().equals("Pivotshare");
                searchParam.searchString = searchText;
                searchParam.mapTag = getTabMaps(vidTabMaps);
            }
        }

        return searchParam;
    }

    /**
     * Returns null when no usable entry was found, which checkValidTag treats as "no tag filter".
     */
    private static Map<String, List<String>> getTabMaps(ReadableArray vidTabMaps) {
        // With this feature on, every selected "Tag" goes into one list under a single key.
        // checkValidTag passes an item when any one tag in a list matches, so an item needs just
        // one of these tags.
        if (ConditionUsingFeature.allowFilterMatchAllTagsSelected()) {
            List<String> filterMatchAllTagsSelected = new ArrayList<>();
            for (int position = 0; position < vidTabMaps.size(); position++) {
                ReadableMap tabMapObj = vidTabMaps.getMap(position);
                if (tabMapObj != null) {
                    String tagName = tabMapObj.getString("Tag");
                    filterMatchAllTagsSelected.add(tagName);
                }
            }
            if (!filterMatchAllTagsSelected.isEmpty()) {
                Map<String, List<String>> hashMapFilterMatchAllTagsSelected = new HashMap<>();
                hashMapFilterMatchAllTagsSelected.put("FilterMatchAllTagsSelected", filterMatchAllTagsSelected);
                return hashMapFilterMatchAllTagsSelected;
            }
        } else {
            // Otherwise tags are grouped by their "Category" value, e.g. {Style: [yoga, pilates],
            // Level: [beginner]}. An item must match one tag in each group. Entries with a missing
            // or empty category are dropped.
            Map<String, List<String>> hashMapTabMaps = new HashMap<>();
            for (int position = 0; position < vidTabMaps.size(); position++) {
                ReadableMap tabMapObj = vidTabMaps.getMap(position);
                if (tabMapObj != null) {
                    ReadableMapKeySetIterator iterator = tabMapObj.keySetIterator();
                    while (iterator.hasNextKey()) {
                        String key = iterator.nextKey();
                        if (key.equals("Category")) {
                            String catName = tabMapObj.getString(key);
                            if (catName != null && catName.length() > 0) {
                                List<String> listTags;
                                listTags = hashMapTabMaps.get(catName);
                                if (listTags == null) {
                                    listTags = new ArrayList<>();
                                }
                                listTags.add(tabMapObj.getString("Tag"));
                                hashMapTabMaps.put(catName, listTags);
                            }
                        }
                    }
                }
            }
            if (!hashMapTabMaps.isEmpty()) {
                return hashMapTabMaps;
            }
        }
        return null;
    }

    /**
     * An empty query matches everything. Otherwise the match is a case-insensitive substring test
     * on title, subtitle and description, and if those fail it falls back to the partial tag test.
     */
    private static boolean checkMatchSearch(ISearchItem searchItem, String searchString) {
        if (TextUtils.isEmpty(searchString)) {
            return true;
        }

        String title = searchItem.getTitle().toLowerCase();
        String subtitle = searchItem.getSubtitle().toLowerCase();
        String description = searchItem.getDescription().toLowerCase();
        searchString = searchString.toLowerCase();

        if (title.contains(searchString) || subtitle.contains(searchString) || description.contains(searchString)) {
            return true;
        }

        return checkSearchMatchPartialOnTags(searchItem, searchString);
    }

    private static boolean checkSearchOnTags(ISearchItem searchItem, String searchString) {
        String tag = searchItem.getTag();
        if (TextUtils.isEmpty(tag)) {
            return false;
        } else if (TextUtils.isEmpty(searchString)) {
            return true;
        }

        tag = tag.toLowerCase();

        Set<String> setTags = getSetFromString(tag, '|');
        Set<String> setSearchStrings = getSetFromString(searchString.toLowerCase(), ' ');

        if (setTags == null) {
            return false;
        } else if (setSearchStrings == null) {
            return true;
        }

        setSearchStrings.removeAll(setTags);
        if (setSearchStrings.isEmpty()) {
            return true;
        }

        // Support tags which contain spaces
        for (String tagStr : setTags) {
            if (tagStr.contains(" ") && searchString.contains(tagStr)) {
                Set<String> setTemp = getSetFromString(tagStr, ' ');
                if (setTemp != null) {
                    setSearchStrings.removeAll(setTemp);
                    if (setSearchStrings.isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Splits the query on spaces and passes if any word appears anywhere in the lowercased raw tag
     * string. For example, "yoga flow" matches the tag "Yoga|Beginner" because of the word "yoga".
     */
    private static boolean checkSearchMatchPartialOnTags(ISearchItem searchItem, String searchString) {
        String tag = searchItem.getTag();
        if (TextUtils.isEmpty(tag)) {
            return false;
        } else {
            tag = tag.toLowerCase();
        }

        if (TextUtils.isEmpty(searchString)) {
            return true;
        } else {
            searchString = searchString.toLowerCase();
        }
        // The query is non-empty here, so this returns a set. If the query is all spaces the set
        // is empty, the loop finds nothing, and the result is false.
        Set<String> setSearchStrings = getSetFromString(searchString, ' ');
        if (setSearchStrings == null) {
            return true;
        }

        for (String searchStr : setSearchStrings) {
            if (!TextUtils.isEmpty(searchStr) && tag.contains(searchStr)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits on splitChar, skips runs of separators, trims tokens and drops duplicates. It returns
     * null only for empty input. For example, "a  bc" with ' ' goes: i=1 closes "a", i=2 is
     * skipped, i=4 is the last char and takes "bc", giving {a, bc}.
     */
    private static Set<String> getSetFromString(String str, char splitChar) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        int length = str.length();
        int startIndex = -1;
        Set<String> result = new HashSet<>();
        String temp;

        for (int i = 0; i < length; i++) {
            if (str.charAt(i) != splitChar) {
                // The last character ends a token even without a trailing separator. That token is
                // a lone character if no token was open, or runs from startIndex to the end.
                if (i != length - 1) {
                    if (startIndex == -1) {
                        startIndex = i;
                    }
                    continue;
                } else if (startIndex == -1) {
                    temp = str.substring(i);
                } else {
                    temp = str.substring(startIndex);
                }
            } else if (startIndex == -1) {
                continue;
            } else {
                temp = str.substring(startIndex, i);
            }

            if (!TextUtils.isEmpty(temp)) {
                result.add(temp.trim());
            }
            startIndex = -1;
        }
        return result;
    }

    /**
     * The range 0 to 5400 seconds (0 to 90 minutes) is the default and passes every item. Any
     * narrower range rejects collections, which have no duration. Videos need a known duration
     * (not -1) within the inclusive bounds, e.g. 600s passes 300..1200.
     */
    private static boolean checkValidDuration(ISearchItem searchItem, SearchParam vidSearchParams) {
        int maxDuration = vidSearchParams.maxDurationSeconds;
        int minDuration = vidSearchParams.minDurationSeconds;

        if (maxDuration == 90 * 60 && minDuration == 0)
            return true;

        else if (searchItem.isCollection()) {
            return false;
        }

        int totalSeconds = searchItem.getDuration();
        return totalSeconds != -1 && totalSeconds >= minDuration && totalSeconds <= maxDuration;
    }

    /**
     * Collections must not be a main tab or a section header, and must be accessible. They must
     * also be published, except for the Pivotshare data source. Videos must be published,
     * accessible and not a section header. In both cases the purchased-only setting then requires
     * isPurchased.
     */
    private static boolean checkValidInSearch(ISearchItem searchItem, SearchParam vidSearchParams) {
        if (searchItem.isCollection()) {
            if (searchItem.isMainTab() || searchItem.isSectionHeader() || !searchItem.isAccessibleInApp()) {
                return false;
            } else if (!vidSearchParams.isPivotshare) {
                if (!searchItem.isPublished()) {
                    return false;
                }
            }

            if (vidSearchParams.isOnlyDisplayPurchasedContentInSearch) {
                return searchItem.isPurchased();
            }
        } else {
            if (searchItem.isPublished() && searchItem.isAccessibleInApp() && !searchItem.isSectionHeader()) {
                if (vidSearchParams.isOnlyDisplayPurchasedContentInSearch) {
                    return searchItem.isPurchased();
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * The rule is AND across groups and OR within a group. The item tag "Yoga|Beginner" becomes
     * "|yoga|beginner|". It passes {Style:[yoga], Level:[beginner]}, fails {Level:[advanced]}, and
     * "yog" does not match because the pipes force whole entries.
     */
    private static boolean checkValidTag(ISearchItem searchItem, SearchParam vidSearchParams) {
        if (vidSearchParams.mapTag != null && !vidSearchParams.mapTag.isEmpty()) {
            String tag = searchItem.getTag();
            if (TextUtils.isEmpty(tag)) {
                return false;
            }

            tag = String.format("|%s|", tag.toLowerCase());
            // Null or empty groups are skipped rather than failing the item.
            for (List<String> tagTab : vidSearchParams.mapTag.values()) {
                if (tagTab != null && !tagTab.isEmpty()) {
                    boolean isContainTagTab = false;
                    for (String str : tagTab) {
                        if (checkValidTag(tag, str)) {
                            isContainTagTab = true;
                            break;
                        }
                    }

                    if (!isContainTagTab) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * tagItem must already be lowercased and pipe-wrapped by the caller; only the filter is
     * formatted here.
     */
    private static boolean checkValidTag(String tagItem, String tagFilter) {
        String formattedTagFilter = String.format(TAG_FORMAT, tagFilter.toLowerCase());
        return tagItem.contains(formattedTagFilter);
    }

    /**
     * Returns null unless both the video and the tab caches hold items. Otherwise it returns a
     * two-element array with videos at index 0 and collections at index 1. Both may be empty.
     */
    public static WritableArray[] getResult(SearchParam vidSearchParams) {
        if (LVATabUtilities.vidAppVideos == null
                || LVATabUtilities.vidAppVideos.isEmpty()
                || LVATabUtilities.vidAppTabs == null
                || LVATabUtilities.vidAppTabs.isEmpty()) {
            return null;
        }
        WritableArray arrResultVideo = getResultFromVideo(vidSearchParams);
        WritableArray arrResultCollection = getResultFromCollection(vidSearchParams);
        return new WritableArray[]{arrResultVideo, arrResultCollection};
    }

    private static WritableArray getResultFromCollection(SearchParam vidSearchParams) {
        WritableArray arrResult = new WritableNativeArray();
        // Collections have no duration, so they are only listed when the duration filter is at its default range
        if (vidSearchParams.maxDurationSeconds == 90 * 60 && vidSearchParams.minDurationSeconds == 0) {
            for (Tab tab : LVATabUtilities.vidAppTabs.values()) {
                if (checkValidInSearch(tab, vidSearchParams)) {
                    if (checkMatchSearch(tab, vidSearchParams.searchString)) {
                        if (checkValidTag(tab, vidSearchParams)) {
                            // Items that the helper cannot convert (null map) are left out instead
                            // of being pushed as null.
                            WritableMap objTab = NativeComponentHelper.getTab(tab, false);
                            if (objTab != null) {
                                arrResult.pushMap(objTab);
                            }
                        }
                    }
                }
            }
        }

        return arrResult;
    }

    /**
     * Applies the checks cheapest-first: visibility, text, duration, tags. Each is a plain gate,
     * so reordering changes only cost, not the result.
     */
    private static WritableArray getResultFromVideo(SearchParam vidSearchParams) {
        WritableArray arrResult = new WritableNativeArray();
        for (Video objVideo : LVATabUtilities.vidAppVideos.values()) {
            if (checkValidInSearch(objVideo, vidSearchParams)) {
                if (checkMatchSearch(objVideo, vidSearchParams.searchString)) {
                    if (checkValidDuration(objVideo, vidSearchParams)) {
                        if (checkValidTag(objVideo, vidSearchParams)) {
                            // As for tabs, a null conversion result is skipped.
                            WritableMap objVideoPicked = NativeComponentHelper.getVideo(objVideo);
                            if (objVideoPicked != null) {
                                arrResult.pushMap(objVideoPicked);
                            }
                        }
                    }
                }
            }
        }

        return arrResult;
    }
}
