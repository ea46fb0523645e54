/*
 * Shows a tab as tiles through the React Native component "TileView", on top of
 * BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class TileViewRNScreen extends BaseContentRNScreen {

    public static TileViewRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        TileViewRNScreen fragment = new TileViewRNScreen();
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
        return "TileView";
    }
}
