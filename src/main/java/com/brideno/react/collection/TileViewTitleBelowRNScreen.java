/*
 * Shows a tab as tiles with titles below, through the React Native component "TileViewTitleBelow",
 * on top of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class TileViewTitleBelowRNScreen extends BaseContentRNScreen {

    public static TileViewTitleBelowRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        TileViewTitleBelowRNScreen fragment = new TileViewTitleBelowRNScreen();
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
        return "TileViewTitleBelow";
    }
}
