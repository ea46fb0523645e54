/*
 * Shows a tab as large thumbnails with a transparent label, through the React Native component
 * "LargeThumbnailTransparentLabel", with the data wait and toolbar of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class LargeThumbnailTransparentLabelRNScreen extends BaseContentRNScreen {

    public static LargeThumbnailTransparentLabelRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        LargeThumbnailTransparentLabelRNScreen fragment = new LargeThumbnailTransparentLabelRNScreen();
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
        return "LargeThumbnailTransparentLabel";
    }
}
