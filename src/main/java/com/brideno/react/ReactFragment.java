/*
 * Base class for fragments that show one React Native component. onCreateView inflates getLayout()
 * and, if it contains react_root_view, starts the subclass's named component on MainActivity's
 * React instance manager with the subclass's props; onDestroyView unmounts it. Between onAttach
 * and onDetach a receiver for the filter from defineIntentFilter is registered, and each matching
 * broadcast pushes fresh props through updateUser. Subclasses usually build their props on top of
 * getStandardProperties.
 */
package com.brideno.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Map;
import java.util.Objects;

/**
 * Each type of react fragment need to extend this one
 */
public abstract class ReactFragment extends LVAFragment {
  /**
   * Created in registerUnlockOrLockVideos and kept so onDetach can unregister the same receiver
   * object.
   */
  private UnlockOrLockVideos notificationUnlockVideos;
  protected RNGestureHandlerEnabledRootView reactRootView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    registerUnlockOrLockVideos();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // inflate view
    View view = inflater.inflate(getLayout(), container, false);
    view.setBackgroundColor(GetPropertiesApp.getColorScheme());

    // setup react view
    setupReactView(view);

    return view;
  }

  protected void setupReactView(View view) {
    // Layouts without react_root_view leave reactRootView null; reloadReact, updateUser and
    // onDestroyView then do nothing with React.
    reactRootView = (RNGestureHandlerEnabledRootView) view.findViewById(R.id.react_root_view);
    if (reactRootView != null) {
      // start app with properties if has
      ReactInstanceManager reactInstanceManager = createReactInstanceManager();
      reactRootView.removeAllViews();
      reactRootView.setId(View.NO_ID);
      reactRootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
      reactRootView.startReactApplication(reactInstanceManager, getMainComponentName(), getInitialProperties());
    }
  }

  /**
   * Returns the react instance manager owned by MainActivity
   *
   * @return ReactInstanceManager
   */
  protected ReactInstanceManager createReactInstanceManager() {
    // Fails fast: it throws IllegalArgumentException outside MainActivity and NullPointerException
    // with a message when the activity has no manager yet, so setupReactView crashes instead of
    // showing an empty view.
    if (!(getActivity() instanceof MainActivity)) {
      throw new IllegalArgumentException("All of ReactFragment is just only created from MainActivity");
    }
    ReactInstanceManager reactInstanceManager = (((MainActivity) getActivity()).getCurrentReactInstanceManager());
    return Objects.requireNonNull(reactInstanceManager, "mReactInstanceManager has not been created");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean isReactFragment() {
    return true;
  }

  @Override
  public void reloadReact() {
    // Sends two property updates built from fresh props, the first with "reloadReact" true and the
    // second false. The component sees the flag set and then cleared, so later updates start from
    // false.
    if (reactRootView == null) return;
    // reload react
    Bundle bundle = getInitialProperties();
    bundle.putBoolean("reloadReact", true);
    reactRootView.setAppProperties(bundle);
    bundle = getInitialProperties();
    bundle.putBoolean("reloadReact", false);
    reactRootView.setAppProperties(bundle);
  }

  public void updateUser() {
    // perform set props for root view
    if (reactRootView != null) {
      // Rebuilds the whole props bundle, so changed user name, email or app properties reach the
      // mounted component.
      reactRootView.setAppProperties(getInitialProperties());
    }
  }

  /**
   * All of standard props which pass to every one of react fragment
   *
   * @return Bundle
   */
  public static Bundle getStandardProperties() {
    // Most colors pass a hex literal as the second argument to getAppProperty. HighlightHEX
    // instead gets "#" prepended to the stored value, and ContainerHEX is always "#BBBBBB".
    Bundle design = new Bundle();
    design.putString("ColorScheme", LVATabUtilities.getAppProperty("ColorScheme"));
    design.putString("ScheduledHEX", LVATabUtilities.getAppProperty("ScheduledHEX","#c0768f"));
    design.putString("JournalHEX", LVATabUtilities.getAppProperty("JournalHEX", "#33B5E5"));
    design.putString("WatchedHEX",LVATabUtilities.getAppProperty("WatchedHEX","#2BBBAD"));
    design.putString("HighlightHEX", "#" + LVATabUtilities.getAppProperty("HighlightHEX"));
    design.putString("MissedHEX",LVATabUtilities.getAppProperty("MissedHEX","#E75561"));
    design.putString("ContainerHEX","#BBBBBB");

    Bundle appProperties = new Bundle();
    // Every app property is copied as a string. isCalendarMainTab is added afterwards, so it
    // replaces any entry with the same name.
    for (Map.Entry<String, String> entry : LVATabUtilities.appProperties.entrySet()) {
      appProperties.putString(entry.getKey(), entry.getValue());
    }

    // support calendar
    appProperties.putBoolean("isCalendarMainTab", GetPropertiesApp.supportsSchedulingAndTracking());
    Bundle bundle = new Bundle();
    bundle.putBundle("Design", design);
    bundle.putString("AppId", LVATabUtilities.getAppId());
    bundle.putString("CustomerId", Utilities.getExternalCustomerID());
    bundle.putString("ViewType", "CalendarView");
    bundle.putBundle("appProperties", appProperties);
    bundle.putString("CustomerName", SharedPreferences.getUserName(LVATabUtilities.context));
    bundle.putString("Email", Utilities.getCustomerEmail());
    String password = SharedPreferences.getPassword(LVATabUtilities.context);
    // A null stored password becomes "", so "Secret" is always a string.
    if (password == null) {
      password = "";
    }
    bundle.putString("Secret", password);

    return bundle;
  }

  /**
   * Abstract method return properties will pass to react
   *
   * @return Bundle
   */
  public abstract Bundle getInitialProperties();

  @Override
  public void onDestroyView() {
    // Unmounts React while the view still exists, before the base class tears the view down.
    if (reactRootView != null) {
      reactRootView.unmountReactApplication();
      reactRootView.removeAllViews();
    }

    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    unregisterUnlockOrLockVideos();
  }

  /**
   * Name of the react component to start
   *
   * @return String
   */
  public abstract String getMainComponentName();

  protected int getLayout() {
    return R.layout.layout_react_fragment;
  }

  /**
   * Implement if need unlock data
   *
   * @param intent: Intent
   */
  protected void onUnlockOrLockVideos(Intent intent) {
    // The default ignores the intent's contents and simply resends props through updateUser.
    updateUser();
  }

  /**
   * Create and Register when handle lock - unlock data
   */
  public void registerUnlockOrLockVideos() {
    // Each call creates a new receiver and replaces the field. Registration is skipped when there
    // is no context, but the receiver object is still kept.
    notificationUnlockVideos = new UnlockOrLockVideos();
    IntentFilter intentFilter = defineIntentFilter();

    if (getContext() != null) {
      getContext().registerReceiver(notificationUnlockVideos, intentFilter);
    }
  }

  /**
   * Make intent and its actions.
   * Default is the unlock videos action
   *
   * @return IntentFilter
   */
  protected IntentFilter defineIntentFilter() {
    IntentFilter intentFilter = new IntentFilter();
    // By default only this action is matched; subclasses override defineIntentFilter to listen for
    // other actions.
    intentFilter.addAction("com.brideno.core.UNLOCKVIDEOS");

    return intentFilter;
  }

  /**
   * @see (registerUnlockOrLockVideos)
   */
  public void unregisterUnlockOrLockVideos() {
    if (notificationUnlockVideos != null) {
      // Any exception from unregistering is swallowed, for example when registration was skipped
      // because the context was null.
      try {
        getContext().unregisterReceiver(notificationUnlockVideos);
      } catch (Exception ex) {
      }
    }
  }

  /**
   * @see (registerUnlockOrLockVideos)
   */
  public class UnlockOrLockVideos extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Delivered on the main thread because registration passes no handler, so
      // onUnlockOrLockVideos may touch views.
      onUnlockOrLockVideos(intent);
    }
  }
}
