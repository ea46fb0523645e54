/*
 * Full-screen React Native host for the "WorkoutScreen" component, built with a tab id that is
 * passed on to the component's initial props. When the host activity is MainActivity and has a
 * React instance manager, back presses go to that manager so the React side handles them first.
 */
package com.brideno.react;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.brideno.refactor.navigator.MainActivity;

public class WorkoutFragment extends ReactFragment {

    private String id;

    public static WorkoutFragment newInstance(String tabId ) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        WorkoutFragment fragment = new WorkoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        if (getArguments() != null) {
            // With no arguments, id keeps its earlier value, which is null before the first call.
            id = getArguments().getString("TabId", "");
        }
        Bundle properties = getStandardProperties();
        properties.putString("TabId", id);
        return properties;
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    @Override
    public String getMainComponentName() {
        return "WorkoutScreen";
    }

    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof MainActivity) {
            ReactInstanceManager manager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
            // Returning true marks the press as consumed once React has it; without a manager the
            // parent's handling applies.
            if (manager != null) {
                manager.onBackPressed();
                return true;
            }
        }
        return super.onBackPressed();
    }
}
