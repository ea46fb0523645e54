/*
 * Shows the React Native "Search" component with a filter template and a show-filter flag taken
 * from the arguments. newInstance builds it directly, and newInstanceInsideNestedScrollView builds
 * a FilterFragmentInsideNestedScrollView with the same arguments. Once the view exists, the
 * toolbar either goes to a ToolBarPresenter or gets a back arrow and a localized search title,
 * depending on the tab's template. When the view is destroyed, the presenter is disposed and the
 * keyboard is hidden.
 */
package com.brideno.react;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.SetUpToolbar;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class FilterTab extends ReactFragment implements View.OnClickListener {
    /**
     * Serves as both the argument key and the props key for the template.
     */
    public static final String FILTER_TEMPLATE = "FilterTemplate";
    private static final String SHOW_FILTER = "show_filter";

    private ToolBarPresenter presenter;

    public static FilterTab newInstance(String template, String tabId, boolean showFilter) {
        Bundle args = new Bundle();
        FilterTab fragment = new FilterTab();
        args.putString(FILTER_TEMPLATE, template);
        args.putBoolean(SHOW_FILTER, showFilter);
        args.putString("TabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    public static FilterFragmentInsideNestedScrollView newInstanceInsideNestedScrollView(String template, String tabId, boolean showFilter) {
        Bundle args = new Bundle();
        args.putString(FILTER_TEMPLATE, template);
        args.putString("TabId", tabId);
        args.putBoolean(SHOW_FILTER, showFilter);
        FilterFragmentInsideNestedScrollView fragment = new FilterFragmentInsideNestedScrollView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle options = ReactFragment.getStandardProperties();
        // ShowFilter is false when the argument is absent, because Bundle.getBoolean returns false
        // for a missing key.
        if(getArguments() != null){
            options.putString(FILTER_TEMPLATE,getArguments().getString(FILTER_TEMPLATE));
            options.putBoolean("ShowFilter",getArguments().getBoolean(SHOW_FILTER));
        }
        return options;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_filter;
    }

    @Override
    public String getMainComponentName() {
        return "Search";
    }


    private void setupToolbar(Toolbar view) {
        // The view passed in is already the toolbar, and findViewById also matches a view whose
        // own id is toolbar, so this returns the same object.
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView titleToolbarView = view.findViewById(R.id.title_text);
        String title = LVATabUtilities.getLocalizedString(getString(R.string.search));
        String tabId = getTabId();
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        // A known tab whose template id is neither 18 nor 41 gets a back arrow and the search
        // title, as does an unknown tab. Only a known tab with template 18 or 41 gets the
        // presenter's toolbar. A known tab needs a non-null template id here, or equals throws.
        if (tab != null && (!tab.getTemplateId().equals("18") && !tab.getTemplateId().equals("41"))) {
            setupBackAction(view);
            SetUpToolbar.setupTitleToolbar(titleToolbarView, title);
        } else {
            if (tab != null) {
                presenter = new ToolBarPresenter(view, tab, getToolbarData());
                presenter.setupToolbarView();
            } else {
                setupBackAction(view);
                SetUpToolbar.setupTitleToolbar(titleToolbarView, title);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.dispose();
        }
        LVATabUtilities.hideKeyboard();
    }

    private void setupBackAction(View view) {
        // Expects the layout to have im_expand, which is tinted, shown and routed to onClick.
        ImageView backImageView = view.findViewById(R.id.im_expand);
        backImageView.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        backImageView.setOnClickListener(this);
        backImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // menu_button opens the drawer only when mainActivity is set; im_expand calls the
        // activity's onBackPressed only while the fragment is attached.
        switch (v.getId()) {
            case R.id.menu_button:
                if (LVATabUtilities.mainActivity != null) {
                    LVATabUtilities.mainActivity.openDrawerLayout();
                }
                break;
            case R.id.im_expand:
                if(getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }
    }
}
