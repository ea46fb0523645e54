/*
 * Shows the "Profile" React component in a layout that also holds a native toolbar, and reloads it
 * each time a broadcast with action "action_completed_events" arrives. onViewCreated builds the
 * toolbar presenter and registers that receiver, and onDestroyView disposes and unregisters both,
 * so they live only as long as the fragment's view. The props sent to React are the standard
 * properties plus a "User" bundle that is filled only when a user is signed in.
 */
package com.brideno.react;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.base.BaseBroadcastHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class ProfileScreen extends ReactFragment implements View.OnClickListener {

    private ToolBarPresenter presenter;
    private RefreshProfile broadcast;

    /**
     * The tab id is stored under the "TabId" argument key; setupToolbar later looks the tab up
     * again through getTabId().
     */
    public static ProfileScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);

        ProfileScreen fragment = new ProfileScreen();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // view toolbar
        setupToolbar(view);

        // The null check keeps this to one registration per view; onDestroyView clears the field,
        // so a recreated view registers a fresh receiver.
        if (broadcast == null) {
            broadcast = new RefreshProfile();
            broadcast.registerBroadcast(getContext(), "action_completed_events");
        }
    }

    @Override
    public String getMainComponentName() {
        return "Profile";
    }

    /**
     * Reloads the react content when an action is completed
     */
    private class RefreshProfile extends BaseBroadcastHandler {
        @Override
        protected void onHandleReceive(Intent intent) {
            reloadReact();
        }
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle bundle = getStandardProperties();
        Bundle initialProps = new Bundle();

        // Signed-out users get the "User" key with a null bundle. For signed-in users each empty
        // string becomes null, so an empty stored avatar is sent as null, not "".
        boolean isUserSignedIn = Utilities.userIsSignedIn();
        if (isUserSignedIn) {
            String email = Utilities.getCustomerEmail();
            String userName = SharedPreferences.getUserName(LVATabUtilities.context);
            String imageUrl = SharedPreferences.getAvatar(LVATabUtilities.context);

            initialProps.putString("email", TextUtils.isEmpty(email) ? null : email);
            initialProps.putString("name", TextUtils.isEmpty(userName) ? null : userName);
            initialProps.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? null : imageUrl);
            bundle.putBundle("User", initialProps);
        } else {
            bundle.putBundle("User", null);
        }
        return bundle;
    }

    private void setupToolbar(View rootView) {
        View toolBarView = rootView.findViewById(R.id.toolbar);
        // If the tab id is not in vidAppTabs, a placeholder Tab named with the localized "profile"
        // string is used so the toolbar still has a title. If the layout has no toolbar, presenter
        // stays null and onDestroyView skips disposing it.
        Tab myTab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (toolBarView != null) {
            if (myTab == null) {
                myTab = new Tab();
                myTab.setIsMainTab("");
                myTab.setName(LVATabUtilities.getLocalizedString(getString(R.string.profile)));
            }
            presenter = new ToolBarPresenter(toolBarView, myTab, getToolbarData());
            presenter.setupToolbarView();
        }
    }

    @Override
    public void onClick(View v) {
        // The menu button opens the drawer only when the static main activity reference is set,
        // the expand button acts as a back press, and any other view id is ignored.
        int id = v.getId();
        if (id == R.id.menu_button) {
            if (LVATabUtilities.mainActivity != null) {
                LVATabUtilities.mainActivity.openDrawerLayout();
            }
        } else if (id == R.id.im_expand) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver and presenter are released before super.onDestroyView, which unmounts the
        // React application in ReactFragment.
        if (broadcast != null) {
            broadcast.unregisterBroadcast(getContext());
            broadcast = null;
        }
        if (presenter != null){
            presenter.dispose();
            presenter = null;
        }
        super.onDestroyView();
    }
}
