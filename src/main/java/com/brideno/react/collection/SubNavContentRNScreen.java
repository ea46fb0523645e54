/*
 * Shows a tab's sub-navigation content through the React Native component "SubNavContent", on top
 * of BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class SubNavContentRNScreen extends BaseContentRNScreen {

    public static SubNavContentRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        SubNavContentRNScreen fragment = new SubNavContentRNScreen();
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
        return "SubNavContent";
    }
}
