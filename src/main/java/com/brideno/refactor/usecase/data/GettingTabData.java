package com.brideno.refactor.usecase.data;

import com.brideno.core.Tab;

import java.util.ArrayList;
import java.util.Map;

/**
 * Parsed tab list: the tabs by id and the ids of preview items.
 */
public class GettingTabData {
    private final Map<String, Tab> vidAppTabs;
    private final ArrayList<String> previewItems;

    public GettingTabData(Map<String, Tab> vidAppTabs, ArrayList<String> previewItems) {
        this.vidAppTabs = vidAppTabs;
        this.previewItems = previewItems;
    }

    public Map<String, Tab> getVidAppTabs() {
        return vidAppTabs;
    }

    public ArrayList<String> getPreviewItems() {
        return previewItems;
    }
}
