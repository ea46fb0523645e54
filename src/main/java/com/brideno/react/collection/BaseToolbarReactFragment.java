/*
 * Base React fragment whose layout holds a toolbar, driven by a ToolBarPresenter built from the
 * tab found in LVATabUtilities.vidAppTabs under this fragment's tab id. The presenter is created
 * in onViewCreated and disposed in onDestroyView. When a FrameLayout content view is present, back
 * presses go to TabLayoutNavigator, otherwise to the parent.
 */
package com.brideno.react.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.react.ReactFragment;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public abstract class BaseToolbarReactFragment extends ReactFragment {

    /**
     * Exists only between view creation and view destruction, and only when the layout has a
     * toolbar view.
     */
    private ToolBarPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }

    private void setupToolbar(View view) {
        View toolBarView = view.findViewById(R.id.toolbar);
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());

        if (toolBarView != null) {

            // With no cached tab, a new Tab is built with an empty main-tab flag and the name
            // saved under "name_tab", so the toolbar still has a title.
            if (tab == null) {
                tab = new Tab();
                tab.setIsMainTab("");
                tab.setName(getArguments() != null ? getArguments().getString("name_tab", "") : "");
            } else {
                // Saving the cached name lets a later view creation title the toolbar even if the
                // tab has left the map by then.
                if (getArguments() != null) {
                    getArguments().putString("name_tab", tab.getName());
                }
            }

            presenter = new ToolBarPresenter(toolBarView, tab, getToolbarData());
            presenter.setupToolbarView();
        }
    }

    @Override
    public void onDestroyView() {
        // The null check covers layouts without a toolbar, where no presenter was made.
        if (presenter != null) {
            presenter.dispose();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_base_toolbar_rn;
    }


    @Override
    public boolean hasContentViewDisplayingOn() {
        return getView() != null && getView().findViewById(R.id.content_view) instanceof FrameLayout;
    }

    @Override
    public boolean onBackPressed() {
        if (hasContentViewDisplayingOn()) {
            return TabLayoutNavigator.back(this);
        }
        return super.onBackPressed();
    }
}
