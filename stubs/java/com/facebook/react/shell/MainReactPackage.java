// Stand-in for React Native's MainReactPackage (npm react-native): no native modules.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {
}
