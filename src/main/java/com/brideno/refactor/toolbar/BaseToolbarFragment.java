package com.brideno.refactor.toolbar;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;

/**
 * A tab screen whose layout holds a toolbar (id toolbar): once the view is made, the toolbar is
 * set up for the screen's tab.
 */
public class BaseToolbarFragment extends LVAFragment {
    protected ToolBarPresenter toolBarPresenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.toolbar);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (toolbar != null && tab != null) {
            toolBarPresenter = new ToolBarPresenter(toolbar, tab, getToolbarData());
            toolBarPresenter.setupToolbarView();
        }
    }

    @Override
    public void onDestroyView() {
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }
}
