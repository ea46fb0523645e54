/*
 * Shows a tab's collection details as large thumbnails with a button, through the React Native
 * component "FeatureImageLargeThumbnailButton", on top of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class FeatureImageLargeThumbnailButtonRNScreen extends BaseContentRNScreen {

    public static FeatureImageLargeThumbnailButtonRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        FeatureImageLargeThumbnailButtonRNScreen fragment = new FeatureImageLargeThumbnailButtonRNScreen();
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
        return "FeatureImageLargeThumbnailButton";
    }
}
