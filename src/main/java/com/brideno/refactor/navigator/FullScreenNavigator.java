/*
 * Static helpers that add, pop, replace and remove fragments in the main activity's full_content
 * container, through the support FragmentManager reached via LVATabUtilities.mainActivity. Each
 * open variant adds its fragment on top with a back-stack entry after calling onPauseFragment on
 * the fragment being covered; the variants differ in their tag, their animations and their
 * duplicate checks. getCurrentFragment is the shared lookup of the top container fragment that
 * opening and type checks rely on. Every transaction is committed with commitAllowingStateLoss,
 * and openSingleFragment is the only method that checks mainActivity for null before using it.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.fragment.BaseFragment;

import java.util.List;

public class FullScreenNavigator {
    /**
     * Adds the fragment with the given enter, exit, pop-enter and pop-exit animations, tagged with
     * its class name so findFragmentByTag can find it by that name later; nothing happens when the
     * fragment is null or already added.
     */
    public static void open(LVAFragment fragment,
                            int enterAnimation,int exitAnimation,int popEnterAnimation, int popExitAnimation) {
        if (fragment == null ||
                fragment.isAdded()) {
            return;
        }

        LVAFragment currentFragment  = getCurrentFragment();
        boolean isSameType = false;
        // Compares exact runtime classes rather than using instanceof, so a subclass of the
        // current fragment's class is still opened, while a second instance of the same class is
        // dropped.
        if (currentFragment != null && currentFragment.getClass().equals(fragment.getClass())) {
            isSameType = true;
        }
        if (isSameType) {
            return;
        }

        FragmentTransaction ft = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(enterAnimation,
                exitAnimation,
                popEnterAnimation,
                popExitAnimation
        );
        // Runs before the add is queued, so getCurrentFragment still returns the outgoing fragment
        // that is about to be covered.
        handleBeforeOpeningNewScreen();
        ft.add(R.id.full_content, fragment, fragment.getClass().getName())
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Nothing is notified when the container is empty or its fragment is not an LVAFragment.
     */
    private static void handleBeforeOpeningNewScreen() {
        LVAFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onPauseFragment();
        }
    }

    /**
     * Uses the fixed tag "Preview" and no custom animations or same-type check, so every fragment
     * opened this way shares one tag that cannot tell them apart.
     */
    public static void open(LVAFragment destinationFragment) {
        if (destinationFragment == null ||
                destinationFragment.isAdded()) {
            return;
        }
        String tag = "Preview";
        handleBeforeOpeningNewScreen();
        FragmentTransaction ft = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.full_content, destinationFragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Opens the fragment only if no fragment with the given tag is present yet
     */
    public static void openSingleFragment(LVAFragment destinationFragment, String tag){
        // A second request whose tag is already known to the manager is dropped even when
        // destinationFragment is a different instance.
        if (LVATabUtilities.mainActivity != null &&
            LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            FullScreenNavigator.open(destinationFragment, tag);
        }
    }

    /**
     * Stores the request code in the fragment arguments and opens it as a single fragment
     */
    public static void openForResult(LVAFragment fragment, String tag, int requestCode){
        if (fragment == null) {
            return;
        }

        // Reuses an existing arguments bundle so keys the caller set survive; only the RESULT_CODE
        // entry is written or overwritten.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putInt(BaseFragment.RESULT_CODE, requestCode);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(BaseFragment.RESULT_CODE, requestCode);
            fragment.setArguments(bundle);
        }

        // If the tag is already present, the request code is still written into the arguments but
        // the fragment is never shown.
        FullScreenNavigator.openSingleFragment(fragment,tag);
    }

    /**
     * The tag doubles as the screen name for choosing animations, e.g. tag "Login" slides down
     * with a fade in while an unlisted tag slides in from the right.
     */
    public static void open(LVAFragment destinationFragment, String tag) {
        if (destinationFragment == null ||
                destinationFragment.isAdded()) {
            return;
        }

        FragmentTransaction ft = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
        // Custom animations only affect operations added after them, so this has to come before
        // ft.add.
        addAnimationTransaction(ft, tag);
        handleBeforeOpeningNewScreen();
        ft.add(R.id.full_content, destinationFragment, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Sets enter, exit, pop-enter and pop-exit animations by exact, case-sensitive screen name; a
     * null screenName throws NullPointerException from the string switch.
     */
    public static void addAnimationTransaction(FragmentTransaction ft, String screenName) {
        switch (screenName) {
            case "PurchaseScreen":
                ft.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out, R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                break;
            case "StartFreeTrial":
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "PurchaseScreenWithoutFadeIn":
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "DetailsScreen":
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "NotificationsView" :
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "SearchView" :
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "OverviewWO" :
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "FilterView" :
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "LoginWithoutFadeIn" :
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "Login" :
                ft.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out, R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                break;
            case "Podcast" :
                ft.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "NewScreen" :
                // no animation
                break;
            // Any name not listed above gets the right-side slide for all four animations.
            default:
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }

    /**
     * popBackStack is asynchronous, so the top entry is gone only after the manager runs its
     * pending operations; an exception thrown here is printed and swallowed.
     */
    public static void back() {
        try {
            FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
            fm.popBackStack();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getCountFragments(){
        FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
        return fm.getBackStackEntryCount();
    }

    /**
     * Root means no back-stack entries: a count of 0 gives true, 1 or more gives false.
     */
    public static boolean isRootFragmentVisible() {
        FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
        return fm.getBackStackEntryCount() <= 0;
    }

    /**
     * Returns null when the container is empty, its fragment is not added, or that fragment is not
     * an LVAFragment.
     */
    public static LVAFragment getCurrentFragment() {
        LVAFragment f = null;
        Fragment frg = (Fragment) LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentById(R.id.full_content);
        if (frg != null && frg.isAdded()) {
            if(frg instanceof LVAFragment) {
                f = (LVAFragment)frg;
            }
        }
        return f;
    }

    /**
     * Detach and attach in two commits make the fragment's view be destroyed and rebuilt; a
     * missing fragment manager or any other exception leaves the fragment as it was.
     */
    public static void refreshFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            try {
                FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    fragmentTransaction.setReorderingAllowed(false);
                }

                fragmentTransaction.detach(fragment).commitAllowingStateLoss();
                fragment.getFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Index 0 is never targeted, so the first entry pushed stays on the stack; each inclusive pop
     * removes that entry and all above it, and because pops are queued asynchronously, later
     * getBackStackEntryAt calls still read the unchanged stack.
     */
    public static void popToRoot() {
        FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
        int size = fm.getBackStackEntryCount();
        for (int i = 1; i < size; i++) {
            fm.popBackStack(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * The removal gets no back-stack entry, so back() will not bring the fragment back; exceptions
     * are swallowed.
     */
    public static void removeFragment(Fragment fragment) {
        if (fragment == null ||
                !fragment.isAdded()) {
            return;
        }

        try {
            fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception ex) {

        }
    }

    /**
     * Same as removeFragment, but slide_out_down is played as the exit animation of the removed
     * fragment.
     */
    public static void removeFragmentWithAnimation(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        try {
            // commitAllowingStateLoss lets this run after state is saved, but the removal is then
            // not kept in saved state.
            fragment.getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_down)
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } catch (Exception ignored) {

        }
    }

    /**
     * replace removes the fragments added to full_content before adding toFragment, and the
     * back-stack entry lets back() restore them; unlike open, no pause hook or animation is
     * applied, and a null or empty tag does nothing.
     */
    public static void replace(Fragment toFragment, String tag) {
        if (toFragment == null ||
                TextUtils.isEmpty(tag)) {
            return;
        }

        try {
            FragmentTransaction transaction =
                    LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.full_content, toFragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        } catch (Exception ex) {

        }

    }

    /**
     * Matches class names exactly, so a fragment whose class is a subclass of clazz gives false.
     */
    public static boolean isTypeCurrentFragmentInstanceof(Class clazz){
        LVAFragment currentFragment = getCurrentFragment();
        if(currentFragment != null &&
                currentFragment.getClass().getName().equals(clazz.getName())){
            return true;
        }
        return false;
    }

    /**
     * Returns null when no fragment has the tag, and throws ClassCastException if the tagged
     * fragment is not an LVAFragment.
     */
    public static LVAFragment findFragmentByTag(String tag){
        return (LVAFragment) LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static List<Fragment> getFragments() {
        return LVATabUtilities.mainActivity.getSupportFragmentManager().getFragments();
    }

    /**
     * Unlike getCurrentFragment, this counts any fragment in full_content, whether or not it is
     * added or an LVAFragment.
     */
    public static boolean isCurrentScreenFullScreen() {
        return LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentById(R.id.full_content) != null;
    }
}
