package com.brideno.refactor.search;

import java.util.List;
import java.util.Map;

/**
 * Filter values built by SearchHelper.getSearchParam from the search screen's map.
 */
public class SearchParam {
    public int maxDurationSeconds;
    public int minDurationSeconds;
    public boolean isOnlyDisplayPurchasedContentInSearch;
    public boolean isPivotshare;
    public String searchString;
    /**
     * Tags grouped by category; an item must match one tag of every group.
     */
    public Map<String, List<String>> mapTag;
}
