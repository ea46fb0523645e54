/*
 * Builds the bottom-tab pages for a fragment pager from LVATabUtilities.vidAppTabs: it keeps the
 * main tabs, sorts them by position, and makes one fragment per slot, with an overflow tab in the
 * last visible slot when there are more tabs than icons. The constructor shares the page array
 * through TabLayoutNavigator.fragments and the sorted tabs through LVATabUtilities.mainTabs, and
 * adds the sign-in toolbar fragment to the login container. Whenever the pager changes its primary
 * page, the adapter shows or hides that container and passes the page's tab id to the toolbar
 * fragment.
 */
package com.brideno.refactor.navigator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.purchase_screen.SignInToolbarFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.refactor.handler.TabHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class LVAPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Built once in the constructor; it can be one longer than getCount when an overflow slot is
     * added.
     */
    Fragment [] fragments;
    private static final String LOGIN_FRAGMENT_TAG = "login_fragment_tag_inside_tab_layout";
    public FragmentManager fragmentManager;

    public LVAPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = setUpFragments();
        TabLayoutNavigator.fragments = fragments;
        this.fragmentManager = fm;
        try {
            // Any failure while adding the sign-in toolbar fragment is ignored, so the adapter is
            // still built.
            fm.beginTransaction().replace(R.id.loginContainer,
                    SignInToolbarFragment.newInstanceToolbarInTab(), LOGIN_FRAGMENT_TAG).commitAllowingStateLoss();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int getCount() {
        // E.g. 8 fragments with a limit of 5 gives 5, so slots past the limit are never requested
        // by the pager.
        return Math.min(fragments.length, LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    public Fragment[] getFragments(){
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

    private Fragment [] setUpFragments(){
        //load all main tabs first
        ArrayList<Tab> mainTabs = new ArrayList<Tab>(100);
        for(Map.Entry<String, Tab> vidAppTab :
                LVATabUtilities.vidAppTabs.entrySet()) {
            // Tabs with template id "6" are left out even when they are main tabs.
            if (vidAppTab.getValue().getIsMainTab() &&
                    !vidAppTab.getValue().getTemplateId().equals("6")) {
                mainTabs.add(vidAppTab.getValue());
            }
        }
        Collections.sort(mainTabs, new Comparator<Tab>() {
            @Override
            public int compare(Tab tabOne, Tab tabTwo) {
                int intOne;
                try {
                    // Browser web tabs sort last whatever their position; a position that does not
                    // parse moves its tab after the other one, and two that do not parse are equal.
                    intOne = tabOne.isBrowerWebTab() ? Integer.MAX_VALUE : Integer.parseInt(tabOne.getPosition());
                } catch (NumberFormatException nfe) {
                    try {
                        if (!tabTwo.isBrowerWebTab()) {
                            Integer.parseInt(tabTwo.getPosition());
                        }
                    } catch (NumberFormatException nfeTwo) {
                        return 0;
                    }
                    return 1;
                }
                int intTwo;
                try {
                    intTwo = tabTwo.isBrowerWebTab() ? Integer.MAX_VALUE : Integer.parseInt(tabTwo.getPosition());
                } catch (NumberFormatException nfe) {
                    return -1;
                }
                // Orders by ascending parsed position.
                return intOne - intTwo;
            }
        });
        // Published before any tab fragment is created, so the sorted list is already shared when
        // the fragments are constructed.
        LVATabUtilities.mainTabs = mainTabs;

        Fragment [] tabFragments;
        //If the number of main tabs is > the max number of tab icons that can be displaye, then we'll show a menu with an additional tab (i.e. add 1 to totalNumberOfTabs)
        int totalNumberOfTabs = mainTabs.size();
        // Worked example: 7 main tabs with a limit of 5 gives 8 slots; slots 0 to 3 hold tabs 0 to
        // 3, slot 4 holds the overflow tab, and slots 5 to 7 hold tabs 4 to 6, while 3 tabs give 3
        // slots with one tab each.
        if (totalNumberOfTabs > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
            totalNumberOfTabs += 1;
        }
        tabFragments = new Fragment[totalNumberOfTabs];

        for (int tabCounter = 0; tabCounter < totalNumberOfTabs; tabCounter++) {
            //now pick the things we want to show as tabs
            int newIndex = 0;
            //take the first LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom tab values
            if (tabCounter < LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom()) {
                newIndex = tabCounter;
            } else {
                //the overflow slot takes one position, so later tabs shift back by one
                newIndex = tabCounter - 1;
            }
            String tabId = mainTabs.get(newIndex).getTabId();
            String templateId = mainTabs.get(newIndex).getTemplateId();

            // the overflow tab replaces the last visible slot when there are more tabs than can be displayed
            Fragment fragment;
            if (totalNumberOfTabs > LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() && tabCounter == LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1) {
                fragment = new LVATabBarOverflowTab();
            } else {
                // TabHandler is tried first; when it returns null the tab falls back to a
                // CollectionOrVideoTab built from the same Tab.
                fragment = TabHandler.getFragment(tabId, templateId, null);
                if (fragment == null) {
                    fragment = CollectionOrVideoTab.newInstance(mainTabs.get(newIndex));
                }
            }

            tabFragments[tabCounter] = fragment;
        }
        return tabFragments;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // The login container is shown only when the new primary page is an LVAFragment that asks
        // for the login screen; every other page hides it.
        if (object instanceof LVAFragment) {
            if (((LVAFragment) object).isShowLoginScreen()) {
                willShowLoginScreen(true, ((LVAFragment) object).getTabId());
                return;
            }
        }

        willShowLoginScreen(false, ((LVAFragment) object).getTabId());
    }

    /**
     * Visibility is changed only when it differs, and the toolbar fragment found by
     * LOGIN_FRAGMENT_TAG gets the tab id only when the container is shown; nothing happens when
     * the activity has no login container.
     */
    public void willShowLoginScreen(boolean isLogin, String tabId) {
        ViewGroup loginContainer =
                (ViewGroup) LVATabUtilities.mainActivity.findViewById(R.id.loginContainer);
        if (loginContainer != null) {
            if (isLogin) {
                if (loginContainer.getVisibility() == View.GONE) {
                    loginContainer.setVisibility(View.VISIBLE);
                }

                Fragment f = fragmentManager.findFragmentByTag(LOGIN_FRAGMENT_TAG);
                if (f instanceof SignInToolbarFragment) {
                    ((SignInToolbarFragment)f).updateTabId(tabId);
                }
            } else {
                if (loginContainer.getVisibility() == View.VISIBLE) {
                    loginContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so it
     * destroys them and calls getItem again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
