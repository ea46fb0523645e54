/*
 * Shows an about page for the tab whose id is in the arguments. onViewCreated paints the
 * background and, when vidAppTabs has that tab, places AboutDetailDataFragment with the tab's
 * description in the about_tab_content container. Subclasses can override getLayout to swap the
 * layout.
 */
package com.brideno.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lesweat.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.browse.AboutDetailDataFragment;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * About tab: the tab's description shown as HTML under the tab's toolbar. The description page is
 * AboutDetailDataFragment, added as a child.
 */
public class AboutTab extends BaseToolbarFragment {

    public static AboutTab newInstance(String tabId) {
        AboutTab fragment = new AboutTab();
        fragment.setArguments(getArguments(tabId));
        return fragment;
    }

    /**
     * This is protected and static, so a subclass's factory can build the same argument Bundle.
     */
    protected static Bundle getArguments(String tabId) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        return bundle;
    }

    protected int getLayout() {
        return R.layout.fragment_about_tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        // The child is added only when the container has none. A restored fragment therefore keeps
        // the child the fragment manager brought back instead of stacking a second one. An unknown
        // tab id leaves the container empty.
        if (tab != null && getChildFragmentManager().findFragmentById(R.id.about_tab_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.about_tab_content, AboutDetailDataFragment.newInstance(tab.getDescription()))
                    .commit();
        }
    }
}
