/*
 * Shows a tab as the React Native component "FeatureImageLargeThumbnailNoButton"; TabHelper also
 * picks it for horizontal-scroll styles when the tab holds a video but no items.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class FeatureImageLargeThumbnailNoButtonRNScreen extends BaseContentRNScreen {

    public static FeatureImageLargeThumbnailNoButtonRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        FeatureImageLargeThumbnailNoButtonRNScreen fragment = new FeatureImageLargeThumbnailNoButtonRNScreen();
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
        return "FeatureImageLargeThumbnailNoButton";
    }
}
