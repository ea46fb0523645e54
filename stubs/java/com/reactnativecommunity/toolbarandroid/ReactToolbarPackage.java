// Stand-in for ReactToolbarPackage, a React Native package (@react-native-community/toolbar-android): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.toolbarandroid;

import com.facebook.react.ReactPackage;

public class ReactToolbarPackage implements ReactPackage {
}
