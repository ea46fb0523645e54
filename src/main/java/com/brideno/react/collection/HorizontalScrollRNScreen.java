/*
 * Shows a tab as the horizontally scrolling React Native component "HorizontalScroll", with the
 * data wait and toolbar of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class HorizontalScrollRNScreen extends BaseContentRNScreen {

    public static HorizontalScrollRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        HorizontalScrollRNScreen fragment = new HorizontalScrollRNScreen();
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
        return "HorizontalScroll";
    }
}
