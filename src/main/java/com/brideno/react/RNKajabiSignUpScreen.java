/*
 * A fragment that mounts the "CheckEmail" React component with only the standard properties. Its
 * arguments bundle is empty, so it carries no "TabId".
 */
package com.brideno.react;

import android.os.Bundle;

public class RNKajabiSignUpScreen extends ReactFragment {
  public RNKajabiSignUpScreen() {
  }

  public static RNKajabiSignUpScreen newInstance() {
    Bundle args = new Bundle();
    RNKajabiSignUpScreen fragment = new RNKajabiSignUpScreen();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Bundle getInitialProperties() {
    return getStandardProperties();
  }

  @Override
  public String getMainComponentName() {
    return "CheckEmail";
  }
}
