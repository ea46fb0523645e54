/*
 * Shows the "Search" React component with only the standard properties, below a native toolbar
 * from the fragment_search_react layout. The toolbar presenter is built in onViewCreated only when
 * the layout has a toolbar view. It is disposed in onDestroyView before the base class unmounts
 * React. getTabId falls back to "SearchScreen" when the inherited id is null or empty, and that id
 * is used to look up the toolbar's tab.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.ToolBarPresenter;

/**
 * Search tab has toolbar and react content
 */
public class SearchReactFragment extends ReactFragment {
    private ToolBarPresenter toolBarPresenter;

    /**
     * create SearchScreen
     */
    public static SearchReactFragment newInstance() {
        Bundle args = new Bundle();
        SearchReactFragment fragment = new SearchReactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup view
        View toolBarView = view.findViewById(R.id.toolbar);
        if (toolBarView != null) {
            setupToolbarView(toolBarView);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_search_react;
    }

    /**
     * setup toolbar
     *
     * @param toolBarView: Panel view
     */
    private void setupToolbarView(View toolBarView) {
        Tab myTab = LVATabUtilities.vidAppTabs.get(getTabId());
        // If no tab is found for the id, including the "SearchScreen" fallback, a placeholder
        // named with the localized "search" string is used.
        if (myTab == null) {
            myTab = new Tab();
            myTab.setName(LVATabUtilities.getLocalizedString(getString(R.string.search)));
            myTab.setIsMainTab("");
        }

        toolBarPresenter = new ToolBarPresenter(toolBarView, myTab, getToolbarData());
        toolBarPresenter.setupToolbarView();
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    @Override
    public void onDestroyView() {
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }

        super.onDestroyView();
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }

    /**
     * override to return correct tabId
     * @return tab id
     */
    @Override
    public String getTabId() {
        // Example: a null or "" inherited id yields "SearchScreen", while "tab42" is returned
        // unchanged.
        return !TextUtils.isEmpty(super.getTabId()) ? super.getTabId() : "SearchScreen";
    }
}
