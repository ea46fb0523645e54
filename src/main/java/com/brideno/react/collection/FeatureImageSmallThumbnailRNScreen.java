/*
 * Shows a tab's collection details as small thumbnails through the React Native component
 * "FeatureImageSmallThumbnail", on top of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class FeatureImageSmallThumbnailRNScreen extends BaseContentRNScreen {

    public static FeatureImageSmallThumbnailRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        FeatureImageSmallThumbnailRNScreen fragment = new FeatureImageSmallThumbnailRNScreen();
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
        return "FeatureImageSmallThumbnail";
    }
}
