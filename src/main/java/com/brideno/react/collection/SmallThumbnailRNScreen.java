/*
 * Shows a tab as small thumbnails through the React Native component "SmallThumbnail", on top of
 * BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class SmallThumbnailRNScreen extends BaseContentRNScreen {

    public static SmallThumbnailRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        SmallThumbnailRNScreen fragment = new SmallThumbnailRNScreen();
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
        return "SmallThumbnail";
    }
}
