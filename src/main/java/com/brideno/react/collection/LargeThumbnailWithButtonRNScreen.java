/*
 * Shows a tab as large thumbnails with a button, through the React Native component
 * "LargeThumbnailWithButton", with the data wait and toolbar of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class LargeThumbnailWithButtonRNScreen extends BaseContentRNScreen {

    public static LargeThumbnailWithButtonRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        LargeThumbnailWithButtonRNScreen fragment = new LargeThumbnailWithButtonRNScreen();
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
        return "LargeThumbnailWithButton";
    }
}
