/*
 * Shows a tab as modular content through the React Native component "ModularContent", on top of
 * BaseContentRNScreen.
 */
package com.brideno.react.collection;

import android.os.Bundle;

public class ModularContentRNScreen extends BaseContentRNScreen {

    public static ModularContentRNScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        ModularContentRNScreen fragment = new ModularContentRNScreen();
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
        return "ModularContent";
    }
}
