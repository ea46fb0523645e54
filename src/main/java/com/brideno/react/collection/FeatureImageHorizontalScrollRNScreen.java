/*
 * Shows a tab's collection details as the horizontally scrolling React Native component
 * "FeatureImageHorizontalScroll", with the data wait and toolbar of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class FeatureImageHorizontalScrollRNScreen extends BaseContentRNScreen {

    public static FeatureImageHorizontalScrollRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        FeatureImageHorizontalScrollRNScreen fragment = new FeatureImageHorizontalScrollRNScreen();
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
        return "FeatureImageHorizontalScroll";
    }

}
