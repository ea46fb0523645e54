/*
 * Shows the full-screen React Native "Library" component. newInstance records the tab id, the
 * library name from GetPropertiesApp and whether the screen was pushed by navigation.
 * getInitialProperties forwards those with a fixed navigation bar height of 45. When the host is
 * MainActivity, back presses go to its React instance manager.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;

public class MyLibraryTab extends ReactFragment {
    protected final static String IS_PUSH_FROM_NAVIGATION = "IsPushFromNavigation";
    private final static String TAB_NAME = "TAB_NAME";

    public static MyLibraryTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        args.putString(TAB_NAME, GetPropertiesApp.getNameMyLibrary());
        MyLibraryTab fragment = new MyLibraryTab();
        // A non-empty tab id sets IsPushFromNavigation to false, while a null or empty id sets it
        // to true.
        if (!TextUtils.isEmpty(tabId)) {
            args.putBoolean(IS_PUSH_FROM_NAVIGATION, false);
        } else {
            args.putBoolean(IS_PUSH_FROM_NAVIGATION, true);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle options = getStandardProperties();
        if (getArguments() != null) {
            options.putBoolean(IS_PUSH_FROM_NAVIGATION, getArguments().getBoolean(IS_PUSH_FROM_NAVIGATION, false));
            // Sent only when arguments exist, like the other two values.
            options.putInt("NavigationBarHeight", 45);
            options.putString(TAB_NAME, getArguments().getString(TAB_NAME));
        }
        return options;
    }

    @Override
    public String getMainComponentName() {
        return "Library";
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager manager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            if (manager != null) {
                manager.onBackPressed();
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

}
