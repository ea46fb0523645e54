/*
 * Base fragment that keeps its per-screen state in its arguments bundle: tab id, item id and type,
 * a deeplink flag and an optional result code are read from there, with "" or false when arguments
 * are absent. The deeplink flag decides whether toolbar data exists, and the tab id together with
 * login state decides whether a login screen is needed. The result code is forwarded to the main
 * activity when the view is destroyed, and the navigator's current fragment is resumed after this
 * one detaches.
 */
package com.brideno.core;

import static com.brideno.core.LVATabUtilities.hideKeyboard;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.vidAppTabs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.brideno.helper.CheckoutApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.toolbar.ToolbarData;

public class LVAFragment extends Fragment {
    public static final String VIDEO_ID = "VideoId";
    public static final String TEAMPLATE_NAME = "template_name";
    public static final String NAME_TAB = "name_tab";
    public static final String TAB_ID = "TabId";
    public static final String DATE_STRING = "date_string";
    public static final String ITEM_TYPE = "ItemType";
    public static final String ITEM_ID = "itemId";
    public final static String OPENING_FROM_DEEPLINK = "opening_from_deeplink";
    public static String RESULT_CODE = "result_code";
    /**
     * Built lazily by getToolbarData and reused for the life of this instance.
     */
    private ToolbarData toolbarData;

    /**
     * Attaches an empty arguments bundle first when none exists, so the flag is kept on a fragment
     * created without arguments.
     */
    public void putOpeningFromDeeplinkFlag() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putBoolean(OPENING_FROM_DEEPLINK, true);
    }

    public boolean getOpeningFromDeeplinkFlag() {
        Bundle bundle = getArguments();
        return bundle != null && bundle.getBoolean(OPENING_FROM_DEEPLINK, false);
    }

    /**
     * Returns null whenever the deeplink flag is unset, even if an object was cached earlier;
     * otherwise returns the same cached object on every call, marked as opened from a deeplink.
     */
    public ToolbarData getToolbarData() {
        if (getOpeningFromDeeplinkFlag()) {
            if (toolbarData == null) {
                ToolbarData data = new ToolbarData();
                data.isOpeningFromDeeplink = true;
                toolbarData = data;
            }
            return toolbarData;
        } else {
            return null;
        }
    }

    public String getTabId() {
        return (getArguments() != null) ? getArguments().getString(TAB_ID, "") : "";
    }

    @Override
    public void onDestroyView() {
        // getInt yields 0 for a missing key, and 0 sends nothing. For a nonzero code the whole
        // arguments bundle becomes the result intent's extras, passed to the main activity with
        // that code as request code and RESULT_OK.
        if (getArguments() != null) {
            int result_code = getArguments().getInt(RESULT_CODE);
            if (result_code != 0 && mainActivity != null) {
                Intent resultIntent = new Intent();
                resultIntent.putExtras(getArguments());
                mainActivity.onActivityResult(result_code, Activity.RESULT_OK, resultIntent);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d("BRIDENO", "onDestroyView: ");
        super.onDestroy();
    }

    /**
     * A signed-in user never gets the login screen; otherwise it depends on whether the current
     * tab is locked until sign-in.
     */
    public boolean isShowLoginScreen() {
        boolean showLoginScreen = (CheckoutApp.loggedIn()) ? false : isLockedUntilSignInTab(getTabId());
        return showLoginScreen;
    }

    /**
     * A null or empty id, or an id missing from vidAppTabs, gives false, so unknown tabs are
     * treated as unlocked.
     */
    protected boolean isLockedUntilSignInTab(String tabId) {
        boolean isLockedUntilSignedInTab = false;
        if (!TextUtils.isEmpty(tabId)) {
            Tab tab = vidAppTabs.get(tabId);
            if (tab != null) {
                isLockedUntilSignedInTab = tab.isLockedUntilSignInTab();
            }
        }
        return isLockedUntilSignedInTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        Log.d("BRIDENO", "onCreate: " + this.getClass().getName());

        // Any exception from hiding the keyboard is printed and ignored so creation continues.
        try {
            hideKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected String getItemId() {
        return (getArguments() != null) ? getArguments().getString(ITEM_ID, "") : "";    // itemId
    }

    protected String getItemType() {
        return (getArguments() != null) ? getArguments().getString(ITEM_TYPE, "") : "";  // ItemType
    }

    /**
     * Default hooks for subclasses: false means the back press is not consumed and no React,
     * content-view or full-screen mode applies; the empty methods do nothing until overridden.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isReactFragment() {
        return false;
    }

    public void reloadReact() {
    }

    public boolean hasContentViewDisplayingOn() {
        return false;
    }

    public void onPauseFragment() {

    }

    public void onResumeFragment() {

    }

    public boolean shouldBeShowFullScreen() {
        return false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDetach() {
        // Calls onResumeFragment on whatever fragment the navigator now reports as current;
        // nothing happens when it returns null.
        super.onDetach();
        LVAFragment fragment = FullScreenNavigator.getCurrentFragment();
        if (fragment != null) {
            fragment.onResumeFragment();
        }
    }
}
