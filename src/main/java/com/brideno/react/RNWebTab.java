/*
 * Hosts the "Webview" React component inside the toolbar base fragment. Its props add the tab's
 * "Website" property under "url", plus the tab id, taken from the static tab map using the "TabId"
 * argument. Back presses go to the React instance before the default handling.
 */
package com.brideno.react;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.react.collection.BaseToolbarReactFragment;
import com.brideno.refactor.navigator.MainActivity;

public class RNWebTab extends BaseToolbarReactFragment {
  public static final String URL = "url";

  @Override
  public String getMainComponentName() {
    return "Webview";
  }

  /**
   * @param tabId: id of the tab
   * @return Instance of RNWebTab
   */
  public static RNWebTab newInstance(String tabId) {
    Bundle args = new Bundle();
    args.putString("TabId", tabId);

    RNWebTab fragment = new RNWebTab();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Bundle getInitialProperties() {
    Bundle bundle = getStandardProperties();
    String tabId = getTabId();

    // If the tab is missing, neither "url" nor "TabId" is added. If the tab has no "Website"
    // property, only "TabId" is added.
    Tab myTab = LVATabUtilities.vidAppTabs.get(tabId);
    if (myTab != null) {
      String url = myTab.getProperties().get("Website");
      if (url != null) {
        bundle.putString(URL, url);
      }
      bundle.putString("TabId", tabId);
    }
    return bundle;
  }

  @Override
  public boolean onBackPressed() {
    // When the activity is a MainActivity with a manager, the back press goes to React Native and
    // is reported as consumed. Otherwise the base class handles it.
    if (getActivity() instanceof MainActivity) {
      ReactInstanceManager reactInstanceManager = (((MainActivity) getActivity()).getCurrentReactInstanceManager());
      if (reactInstanceManager != null) {
        reactInstanceManager.onBackPressed();
        return true;
      }
    }
    return super.onBackPressed();
  }
}
