// Stand-in for RNCViewPagerPackage, a React Native package (@react-native-community/viewpager): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.viewpager;

import com.facebook.react.ReactPackage;

public class RNCViewPagerPackage implements ReactPackage {
}
