/*
 * Shows the full-screen React Native "Circuit" component for a tab. Its props are the standard set
 * plus TabId, AppId and every entry of LVATabUtilities.appProperties, each copied as a top-level
 * string. When the host is MainActivity, back presses go to its current React instance manager.
 */
package com.brideno.react;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

import java.util.Map;

public class CircuitFragment extends ReactFragment {

    public static CircuitFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        CircuitFragment fragment = new CircuitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle options = getStandardProperties();
        options.putString("TabId", getTabId());
        options.putString("AppId", LVATabUtilities.getAppId());
        Bundle bundle = new Bundle();
        // App properties are put after TabId and AppId, so a property with either of those keys
        // overrides them.
        for (Map.Entry<String, String> stringHashMap : LVATabUtilities.appProperties.entrySet()) {
            options.putString(stringHashMap.getKey(), stringHashMap.getValue());
        }
        return options;
    }

    @Override
    public String getMainComponentName() {
        return "Circuit";
    }

    @Override
    public boolean onBackPressed() {
        // Returns true once the React instance manager handles back; otherwise the superclass
        // decides.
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
