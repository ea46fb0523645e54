/*
 * Reuses the video downloads list with a layout that has a toolbar, and in onViewCreated wires
 * that toolbar through ToolBarPresenter for the tab named by the TAB_ID argument.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/**
 * The downloads tab as a main tab: the list under the app's toolbar for the given tab.
 */
public class ToolbarVideoDownloadTab extends VideoDownloadTab {

    private ToolBarPresenter presenter;

    /**
     * The tab id is stored under LVAFragment.TAB_ID, and onViewCreated reads it back through
     * getTabId.
     */
    public static BaseDownloadsFragment newInstanceToolbar(String tabId) {
        Bundle args = new Bundle();
        args.putString(LVAFragment.TAB_ID, tabId);
        BaseDownloadsFragment fragment = new ToolbarVideoDownloadTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_toolbar_downloads;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        // If the layout has no toolbar view, no presenter is made and the list still shows.
        if (toolbar != null) {
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            // An unknown tab id gets a blank tab marked as a main tab, so the presenter still has
            // a Tab to draw.
            if (tab == null) {
                tab = new Tab();
                tab.setName("");
                tab.setIsMainTab("1");
            }
            presenter = new ToolBarPresenter(toolbar, tab, getToolbarData());
            presenter.setupToolbarView();
        }
    }
}
