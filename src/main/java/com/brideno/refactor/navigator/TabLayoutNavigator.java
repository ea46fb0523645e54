/*
 * Keeps one root fragment per view-pager position and gives each tab its own navigation stack
 * through that root's child fragment manager. Screens are pushed through the public add methods,
 * which may send LVAFragments to FullScreenNavigator instead, and then through addFragment, which
 * picks an animation by tag and commits with a back-stack entry under the same tag. Most lookups
 * index the fragments array with LVATabUtilities.viewPager's current item, so the array must be
 * set and cover every pager position first. SlidingTabLayout reads the array length to build its
 * tabs and calls popToRootMoreTab when the pager leaves the "More" position.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.utilities.IssueLoggingReport;

public class TabLayoutNavigator {

    /**
     * Root fragment for each pager position, indexed the same way as the tabs. It is null until
     * assigned; callers must set it before using the methods that index it directly.
     */
    static Fragment[] fragments;

    public static boolean isNullFragments() {
        return fragments == null;
    }

    /**
     * Uses exact class equality, so a subclass of nameClass gives false.
     */
    public static boolean compareIndexFragmentIsTheSameClass(Class nameClass) {
        return fragments[LVATabUtilities.viewPager.getCurrentItem()].getClass().equals(nameClass);
    }

    /**
     * An unset array counts as zero tabs instead of throwing.
     */
    public static int getLengthFragments() {

        if (fragments != null)
            return fragments.length;
        else
            return 0;
    }

    public static Fragment[] getFragments() {
        return fragments;
    }


    /**
     * Does nothing when the fragment is null, already added, or there is no pager; otherwise it
     * pushes onto the current tab's root container.
     */
    public static void add(Fragment fragment, String fragmentTab) {

        if (fragment != null) {

            if (!fragment.isAdded() && LVATabUtilities.viewPager != null)
                add(fragment, fragmentTab, LVATabUtilities.viewPager.getCurrentItem(), false);

        }
    }

    /**
     * Same guards as add, but asks the private add to prefer the content_view container of the
     * current top fragment.
     */
    public static void addOnContentView(Fragment fragment, String fragmentTab) {
        if (fragment != null) {

            if (!fragment.isAdded() && LVATabUtilities.viewPager != null) {
                add(fragment, fragmentTab, LVATabUtilities.viewPager.getCurrentItem(), true);
            }
        }
    }

    private static void add(Fragment fragmentToAdd, String fragmentTag, int position, boolean isAddedContentView) {


        // A full-screen screen takes priority over the tab stacks: LVAFragments open there, and
        // non-LVAFragments fall through to the checks below.
        if (FullScreenNavigator.isCurrentScreenFullScreen() && fragmentToAdd instanceof LVAFragment) {
            FullScreenNavigator.open((LVAFragment) fragmentToAdd, fragmentTag);
            return;
        }

        // With the "Pivotshare" data source, tab stacks are not used. LVAFragments open full
        // screen and any other fragment is not added at all.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            if (fragmentToAdd instanceof LVAFragment)
                FullScreenNavigator.open((LVAFragment) fragmentToAdd, fragmentTag);
            return;
        }


        // The public callers pass the pager's current item as position, so this bounds check
        // covers the index read on the next lines.
        if (fragments != null && LVATabUtilities.viewPager != null && position < fragments.length && position >= 0) {
            Log.e("BRIDENO", "Navigator.tabBeingDisplayed - " + LVATabUtilities.viewPager.getCurrentItem());
            Fragment fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (fragment.isAdded()) {
                // The content_view target is used only when the top fragment is an added
                // LVAFragment that reports a content view on screen; otherwise it falls back to
                // the root's container.
                if (isAddedContentView) {
                    Fragment currentFragment = getCurrentFragment();
                    if (currentFragment != null &&
                            currentFragment.isAdded() &&
                            currentFragment instanceof LVAFragment &&
                            ((LVAFragment) currentFragment).hasContentViewDisplayingOn()) {
                        addFragment(currentFragment.getChildFragmentManager().beginTransaction(), R.id.content_view, fragmentTag, fragmentToAdd);
                        return;
                    }
                }
                // A root with no view passes 0, which makes addFragment commit nothing.
                addFragment(fragment.getChildFragmentManager().beginTransaction(), (fragment.getView() != null) ? fragment.getView().getId() : 0, fragmentTag, fragmentToAdd);
            }
        }
    }

    /**
     * A viewId of 0 or -1 means there is no container, and the call is silently skipped. The tag
     * must be non-null, because switching on a null String throws NullPointerException.
     */
    private static void addFragment(FragmentTransaction fragmentTransaction, int viewId, String fragmentTag, Fragment fragmentToAdd) {

        if (viewId != 0 && viewId != -1) {

            // "NewScreen" gets no custom animation; "BrowseTab", "LoginInsideTabLayout",
            // "SearchView" and "DetailsScreen" slide down; any other tag slides in from the right.
            switch (fragmentTag) {
                case "BrowseTab":
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                    break;
                case "NewScreen":
                    break;
                case "LoginInsideTabLayout":
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                    break;
                case "SearchView":
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                    break;
                case "DetailsScreen":
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                    break;
                default:
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
            }
            // The back-stack entry uses the tag as its name. Allowing state loss lets the commit
            // run after the activity has saved its state, and any exception is printed and
            // reported rather than thrown.
            try {
                fragmentTransaction.add(viewId, fragmentToAdd, fragmentTag)
                        .addToBackStack(fragmentTag)
                        .commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                IssueLoggingReport.logReportIssue(ex);
            }


        }
    }

    /**
     * popBackStack only queues the pop, so count and the entries read by index stay the same
     * throughout the loop.
     */
    public static void removeAllChildFragment(Fragment fragment) {

        if (fragment.isAdded()) {
            FragmentManager manager = fragment.getChildFragmentManager();
            int count = manager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                manager.popBackStack(manager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            }
        }

    }

    /**
     * The index must be within the fragments array, which must already be set.
     */
    public static void refreshFragment(int index) {
        refreshFragment(fragments[index]);
    }

    /**
     * Detaching and then attaching in two separate commits destroys and recreates the fragment's
     * view. Any exception, including one from a null fragment manager, is swallowed.
     */
    public static void refreshFragment(Fragment fragment) {
        try {

            if (fragment != null) {
                if (fragment.isAdded()) {
                    FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fragmentTransaction.setReorderingAllowed(false);
                    }
                    fragmentTransaction.detach(fragment).
                            commitAllowingStateLoss();
                    fragment.getFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();

                }

            }
        } catch (Exception ex) {

        }

    }

    /**
     * Removes the current tab's root from its own fragment manager. Failures are ignored.
     */
    public static void removeCurrentFragment() {

        if (LVATabUtilities.viewPager != null) {
            Fragment fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (fragment != null) {
                if (fragment.isAdded()) {
                    try {
                        fragment.getFragmentManager().beginTransaction()
                                .remove(fragment).commitAllowingStateLoss();

                    } catch (Exception ex) {

                    }
                }
            }

        }
    }

    /**
     * Removal happens only while a pager exists; failures are reported but not rethrown.
     */
    public static void removeFragment(Fragment fragment) {

        if (fragment != null)
            if (fragment.isAdded()) {

                if (LVATabUtilities.viewPager != null) {
                    try {
                        fragment.getFragmentManager().beginTransaction()
                                .remove(fragment).commitAllowingStateLoss();

                    } catch (Exception ex) {
                        IssueLoggingReport.logReportIssue(ex);
                    }
                }
            }

    }

    /**
     * Unlike refreshFragment(Fragment), this runs detach and attach in one transaction on the
     * activity's support fragment manager, and it checks the current item against the array length
     * first.
     */
    public static void refreshFragment() {

        if (LVATabUtilities.viewPager != null && fragments != null && LVATabUtilities.viewPager.getCurrentItem() < fragments.length) {
            Fragment fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (fragment.isAdded()) {
                try {
                    LVATabUtilities.mainActivity.getSupportFragmentManager()
                            .beginTransaction().detach(fragment).
                            attach(fragment)
                            .commitAllowingStateLoss();

                } catch (Exception ex) {

                }
            }
        }

    }

    /**
     * Returns -1 when there is no pager, which is distinct from 0, meaning the tab's root is
     * showing.
     */
    public static int countFragments() {
        if (LVATabUtilities.viewPager != null)
            return fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager().getBackStackEntryCount();
        else
            return -1;
    }

    /**
     * At the root, with an empty stack, this does nothing.
     */
    public static void back() {
        if (LVATabUtilities.viewPager != null) {
            FragmentManager fragmentManager = fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.popBackStack();
        }
    }

    /**
     * Returns true only when a pop was queued, so a caller can fall back to default back handling
     * on false.
     */
    public static boolean back(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = fragment.getChildFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
        }
        return false;
    }

    public static View getCurrentViewFragment() {
        if (LVATabUtilities.viewPager != null) {

            return fragments[LVATabUtilities.viewPager.getCurrentItem()].getView();
        } else
            return null;

    }

    public static Fragment getRootFragmentCurrentIndex() {
        if (LVATabUtilities.viewPager != null) {
            return fragments[LVATabUtilities.viewPager.getCurrentItem()];
        } else {
            return null;
        }
    }

    /**
     * With an empty stack the root is the top; otherwise the top is whatever sits in the root's
     * container, which is the most recently added screen. SlidingTabLayout uses this to reload an
     * LVAWebTab when its tab is tapped again.
     */
    public static Fragment getTheTopFragment() {
        if (LVATabUtilities.viewPager != null) {
            Fragment fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (fragment != null && fragment.isAdded()) {
                if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
                    return fragment;
                } else {
                    // This assumes the root has a view whenever its stack is non-empty.
                    return fragment.getChildFragmentManager().findFragmentById(fragment.getView().getId());
                }
            }
        }

        return null;
    }

    /**
     * Like getTheTopFragment, but returns null unless the root has a view with a non-zero id, so
     * the lookup below never dereferences a missing view.
     */
    public static Fragment getCurrentFragment() {
        if (LVATabUtilities.viewPager != null) {
            Fragment fragment = fragments[LVATabUtilities.viewPager.getCurrentItem()];
            if (fragment != null && fragment.isAdded()) {
                if (fragment.getView() != null && fragment.getView().getId() != 0) {
                    if (fragment.getChildFragmentManager().getBackStackEntryCount() == 0) {
                        return fragment;
                    } else
                        return fragment.getChildFragmentManager().findFragmentById(fragment.getView().getId());
                }
            }
        }

        return null;
    }

    /**
     * Searches only the current tab's child fragments, and the root at the current item must be
     * non-null.
     */
    public static Fragment findFragmentByTag(String tag) {
        if (LVATabUtilities.viewPager != null &&
                fragments[LVATabUtilities.viewPager.getCurrentItem()].isAdded()) {
            return fragments[LVATabUtilities.viewPager.getCurrentItem()].getChildFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    public static Fragment findFragmentByTag(Fragment fragment, String tag) {
        if (fragment != null && fragment.isAdded()) {
            return fragment.getChildFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    /**
     * Returns the fragment occupying current's own container in its child manager, which can be
     * null even when current is added.
     */
    public static Fragment getCurrenFragmentBy(Fragment current) {
        if (current != null && current.isAdded()) {
            FragmentManager fragmentManager = current.getChildFragmentManager();
            if (current.getView() != null) {
                return fragmentManager.findFragmentById(current.getView().getId());
            }
        }
        return null;
    }

    /**
     * The overflow "More" tab sits at index max-1. SlidingTabLayout calls this when the pager
     * moves off that index, so More reopens at its root. It acts only on an added
     * LVATabBarOverflowTab.
     */
    public static void popToRootMoreTab() {
        Fragment fragment = fragments[LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1];
        if (fragment != null && fragment instanceof LVATabBarOverflowTab) {
            if (fragment.isAdded()) {
                FragmentManager manager = fragment.getChildFragmentManager();
                int count = manager.getBackStackEntryCount();
                for (int i = 0; i < count; i++) {
                    manager.popBackStack(manager.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                }
            }
        }
    }
}
