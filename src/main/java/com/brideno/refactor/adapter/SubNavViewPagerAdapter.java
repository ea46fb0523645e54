/*
 * Builds the pages of a sub-navigation ViewPager from a list of tab items, with one fragment per
 * item chosen by its tab's template id. The constructor creates every fragment up front and places
 * a sign-in screen into R.id.login_container through the given FragmentManager, ignoring any
 * exception from that transaction. setPrimaryItem, which runs as the selected page changes, shows
 * or hides the login container depending on whether the current page asks for login. Page titles
 * come from the names of the child tabs.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lesweat.R;
import com.brideno.browse.BrowseTab;
import com.brideno.browse.VideoDownloadTab;
import com.brideno.core.AboutTabWithoutToolbar;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.FilterTab;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;
import com.brideno.refactor.fragment.WebViewInsideNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class SubNavViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds only the non-null results of setupFragemts, in input order; getItem and getCount index
     * into it.
     */
    private List<Fragment> fragments;
    private String[] title;
    /**
     * May be null, in which case willShowLoginScreen does nothing.
     */
    private ViewGroup loginContainer;
    private FragmentManager fm;

    public SubNavViewPagerAdapter(FragmentManager fm,
                                  List<TabItem> tabItemList, ViewGroup layout) {
        super(fm);
        // titles is sized to the full item list and indexed by page, so a dropped item does not
        // shift the titles of the pages after it.
        int size = tabItemList.size();

        fragments = new ArrayList<>();

        title = new String[size];

        for (int i = 0; i < size; i++) {
            TabItem tabItem = tabItemList.get(i);
            Fragment fragment = setupFragemts(tabItem);
            if (fragment != null) {
                Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
                if (tab != null) {
                    // The index is the fragment count before this add, so each title sits at its
                    // page's position. For items A, B (no fragment) and C, A's title goes to slot
                    // 0 and C's to slot 1, while slot 2 stays null.
                    title[fragments.size()] = tab.getName();
                }
                fragments.add(fragment);
            }
        }

        this.loginContainer = layout;
        this.fm = fm;

        // A sign-in screen replaces any in R.id.login_container on every construction.
        // commitAllowingStateLoss lets this commit even after state has been saved.
        try {
            this.fm.beginTransaction()
                    .replace(R.id.login_container, SignInScreen.newInstanceInTab())
                    .commitAllowingStateLoss();
        } catch (Throwable throwable) {
        }


    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    /**
     * Template ids map as follows: "30" modular, "5" web view, "4" about, "17" calendar, "18" and
     * "41" filter tabs differing only in the boolean flag, "19" downloads, "21" browse. Any other
     * id is decided by properties: a TabType (or VHXTabType when TabType is empty) containing
     * "downloads" in any case gives the downloads tab, a today tab gives ToDaySubNavFragment, and
     * anything else gives the collection-or-video fragment. Returns null for a null item or an
     * item without a tab.
     */
    private Fragment setupFragemts(TabItem tabItem) {
        if (tabItem == null) {
            return null;
        }
        Tab tabDetail = tabItem.getTab();
        if (tabDetail != null) {
            String tabTemplateId = tabDetail.getTemplateId();
            String tabId = tabDetail.getTabId();
            Fragment fragment;
            // Switching on a String throws if the template id is null.
            switch (tabTemplateId) {
                case "30":
                    fragment = ModularTab.newInstanceInside(tabId);
                    break;
                case "5":
                    fragment = WebViewInsideNestedScrollView.newInstance(tabId);
                    break;
                case "4":
                    fragment = AboutTabWithoutToolbar.newInstance(tabDetail.getTabId());
                    break;
                case "17":
                    fragment = CalendarFragmentInsideNestScrollView.newInstance(tabId);
                    break;
                case "18":
                    // Needs a non-null properties map; a missing FilterViewTemplate is passed on
                    // as null.
                    String template = tabDetail.getProperties()
                            .get("FilterViewTemplate");
                    fragment = FilterTab
                            .newInstanceInsideNestedScrollView(template, tabId, true);
                    break;
                case "41":
                    String template2 = tabDetail.getProperties()
                            .get("FilterViewTemplate");
                    fragment = FilterTab.newInstanceInsideNestedScrollView(template2,
                            tabId, false);
                    break;
                case "19":
                    fragment = VideoDownloadTab.newInstance();
                    break;
                case "21":
                    fragment = BrowseTab.newInstance(tabId, 0);
                    break;
                default:
                    String tabType = tabDetail.getProperties().get("TabType");
                    if (TextUtils.isEmpty(tabType)) {
                        tabType = tabDetail.getProperties().get("VHXTabType");
                    }

                    if (tabType != null &&
                            tabType.toLowerCase().contains("downloads")) {
                        fragment = VideoDownloadTab.newInstance();
                    } else if (tabDetail.isTodayTab()) {
                        fragment = ToDaySubNavFragment.newInstance(tabDetail.getTabId());
                    } else {
                        fragment = SubNavChildCollectionOrVideoFragment.newInstance(tabDetail.getTabId());
                    }
                    break;
            }
            return fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns the field itself, so a caller's changes alter what getItem and getCount see.
     */
    public List<Fragment> getItemFragment() {
        return fragments;
    }

    /**
     * The login container is shown only when the new primary page is an LVAFragment reporting
     * isShowLoginScreen; any other page hides it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof LVAFragment) {
            boolean willShowLoginScreen = ((LVAFragment) object).isShowLoginScreen();
            if (willShowLoginScreen) {
                willShowLoginScreen(true);
                return;
            }
        }
        willShowLoginScreen(false);
    }

    /**
     * Out-of-range positions give an empty string; in-range slots that never received a title give
     * null.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= 0 && position < title.length) {
            return title[position];
        } else {
            return "";
        }
    }

    /**
     * Only switches between GONE and VISIBLE; a container that is INVISIBLE is left as it is.
     */
    public void willShowLoginScreen(boolean isShow) {

        if (loginContainer == null) {
            return;
        }

        if (isShow) {
            if (loginContainer.getVisibility() == View.GONE) {
                loginContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (loginContainer.getVisibility() == View.VISIBLE) {
                loginContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detaching and reattaching in one transaction rebuilds the fragment's view; without a manager
     * nothing happens.
     */
    public void refreshFragment(Fragment pageFrag) {
        if (fm != null) {
            fm.beginTransaction().detach(pageFrag).attach(pageFrag).commitAllowingStateLoss();
        }
    }

}
