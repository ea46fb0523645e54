/*
 * Shows a tab as large thumbnails with the title above, through the React Native component
 * "LargeThumbnailTitleAbove", on top of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class LargeThumbnailTitleAboveRNScreen extends BaseContentRNScreen {

    public static LargeThumbnailTitleAboveRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        LargeThumbnailTitleAboveRNScreen fragment = new LargeThumbnailTitleAboveRNScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle properties = getStandardProperties();
        properties.putString("TabId", getTabId());
        return properties;
    }

    @Override
    public String getMainComponentName() {
        return "LargeThumbnailTitleAbove";
    }
}
