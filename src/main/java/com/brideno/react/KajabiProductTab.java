/*
 * Shows the React Native component named by getMainComponentName for a tab. It sends the tab id
 * and, when the tab is known and has one, its fromTemplateId on top of the standard props.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

public class KajabiProductTab extends ReactFragment {

    public static KajabiProductTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        KajabiProductTab fragment = new KajabiProductTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle options = getStandardProperties();
        options.putString("TabId", getTabId());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // An unknown tab or an empty template id leaves fromTemplateId out of the props rather
        // than sending an empty value.
        if (tab != null && !TextUtils.isEmpty(tab.getFromTemplateId())) {
            options.putString("fromTemplateId", tab.getFromTemplateId());
        }
        return options;
    }

    @Override
    public String getMainComponentName() {
        return "KajabiProduct";
    }

}
