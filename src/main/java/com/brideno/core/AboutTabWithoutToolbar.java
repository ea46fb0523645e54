package com.brideno.core;

import com.lesweat.R;

/**
 * About tab shown as a page of a sub-nav tab, which has its own toolbar.
 */
public class AboutTabWithoutToolbar extends AboutTab {

    public static AboutTabWithoutToolbar newInstance(String tabId) {
        AboutTabWithoutToolbar fragment = new AboutTabWithoutToolbar();
        fragment.setArguments(getArguments(tabId));
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_about_tab_without_toolbar;
    }
}
