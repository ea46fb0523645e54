/*
 * Sign-in screen with a toolbar, used inside a tab: the factory marks it as in-tab with no blurred
 * background, and once the base view exists the toolbar is wired to the tab whose id comes from
 * the arguments. A single ToolBarPresenter is created on first setup and afterwards re-fed the tab
 * and toolbar data, so updateTabId can retarget a fragment already on screen.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class SignInToolbarFragment extends BaseSignInFragment {
    private ToolBarPresenter presenter;

    public static SignInToolbarFragment newInstanceToolbarInTab() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("purchase_in_tab", true);
        bundle.putBoolean("not_blur_background", true);
        SignInToolbarFragment fragment = new SignInToolbarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar(view);
    }

    private void setupToolbar(View viewGroup) {
        View toolbarView = viewGroup.findViewById(R.id.toolbar);
        // An id missing from vidAppTabs gives null, handled below.
        Tab currentTab = LVATabUtilities.vidAppTabs.get(getTabId());

        if (toolbarView != null) {
            // Unknown tabs fall back to a fresh Tab marked as a main tab.
            if (currentTab == null) {
                currentTab = new Tab();
                currentTab.setIsMainTab("1");
            }

            if (presenter == null) {
                presenter = new ToolBarPresenter(toolbarView, currentTab, getToolbarData());
            } else {
                presenter.setTab(currentTab);
                presenter.setToolbarData(getToolbarData());
            }
            // The presenter is reset before setup so views from a previous tab are rebuilt rather
            // than layered.
            presenter.resetView();
            presenter.setupToolbarView();
        }
    }

    public void updateTabId(String tabId) {
        Bundle args = getArguments();
        // Arguments are created when absent so the id is stored; the toolbar refreshes now only if
        // the view exists, and otherwise on the next onViewCreated.
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        args.putString("TabId", tabId);

        View view = getView();
        if (view != null) {
            setupToolbar(view);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_sign_in_toolbar;
    }
}
