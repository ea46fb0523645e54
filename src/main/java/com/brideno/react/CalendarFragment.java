/*
 * Hosts the React Native "CalendarView" component in a fragment and adds a native toolbar toggle
 * that switches between calendar mode and scheduled-list mode. Once the view exists, a
 * ToolBarPresenter styles the toolbar and the schedule_list icon is wired to this fragment's click
 * handler. The current mode is held in scheduledViewVisible, which getInitialProperties copies
 * into every props bundle. onClick flips the flag, then refreshCalender pushes fresh props to the
 * root view.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class CalendarFragment extends ReactFragment implements View.OnClickListener {

    private ImageView calendarList;
    private ToolBarPresenter toolBarPresenter;
    /**
     * Starts false, so the first render shows calendar mode; getInitialProperties reads it each
     * time it builds props.
     */
    private boolean scheduledViewVisible = false;

    /**
     * Stores the tab id under the "TabId" argument key.
     */
    public static CalendarFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("TabId", tabId);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // When the layout has no toolbar, no presenter or toggle icon is set up, so onClick is
        // never wired.
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        String tabID = getTabId();

        // An unknown tab id falls back to an empty Tab with a blank name and main-tab flag, so the
        // presenter always gets a non-null tab.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabID);
        if (tab == null) {
            tab = new Tab();
            tab.setName("");
            tab.setIsMainTab("");
        }
        // Kept in a field so onDestroyView can dispose it.
        toolBarPresenter = new ToolBarPresenter(toolbar, tab, getToolbarData());
        toolBarPresenter.setupToolbarView();
        setupListModeCalendar(toolbar);
    }

    private void setupListModeCalendar(Toolbar toolbar) {
        // Expects the toolbar layout to contain schedule_list, which is shown, tinted and given
        // this fragment as its click listener.
        calendarList = toolbar.findViewById(R.id.schedule_list);
        calendarList.setVisibility(View.VISIBLE);
        calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        calendarList.setOnClickListener(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarFragment");
        Bundle options = new Bundle();
        // Carries the current mode to the React component; refreshCalender re-sends it after each
        // toggle.
        options.putBoolean("scheduledViewVisible", scheduledViewVisible);
        options.putString("ReactView", getMainComponentName());
        options.putString("AppId", LVATabUtilities.appId);
        options.putString("CustomerId", Utilities.getExternalCustomerID());
        options.putBoolean("DarkMode", GetPropertiesApp.isDark);
        return options;
    }

    /**
     * Builds props twice, first with updateEvents true and then false, and hands each bundle to
     * the root view, so the component sees the flag raised and then cleared. Both steps are
     * skipped while reactRootView is null.
     */
    public void updateEventForCalendar() {
        Bundle bundle = getInitialProperties();
        bundle.putBoolean("updateEvents", true);
        if (reactRootView != null)
            reactRootView.setAppProperties(bundle);
        bundle = getInitialProperties();
        bundle.putBoolean("updateEvents", false);
        if (reactRootView != null)
            reactRootView.setAppProperties(bundle);
    }

    public void setScheduledViewVisible(boolean scheduledView) {
        this.scheduledViewVisible = scheduledView;
    }

    public boolean isScheduledViewVisible() {
        return this.scheduledViewVisible;
    }

    /**
     * Re-sends the full props, including the current scheduledViewVisible, to the root view; does
     * nothing while no root view exists.
     */
    public void refreshCalender() {
        Bundle bundle = getInitialProperties();
        if (reactRootView != null)
            reactRootView.setAppProperties(bundle);
    }

    @Override
    public void onClick(View view) {
        // In list mode this restores ic_list and returns to calendar mode; otherwise it shows the
        // highlighted icon and switches to list mode. In both cases the flag changes before
        // refreshCalender, so the new value goes out in the props.
        if (view.getId() == R.id.schedule_list) {
            if (isScheduledViewVisible()) {
                calendarList.setImageResource(R.drawable.ic_list);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(false);
                refreshCalender();
            } else {
                calendarList.setImageResource(R.drawable.ic_list_hightlight);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(true);
                refreshCalender();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes and clears the presenter before the superclass tears the view down; the null
        // check covers layouts without a toolbar and repeated calls.
        if (toolBarPresenter != null) {
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }
}
