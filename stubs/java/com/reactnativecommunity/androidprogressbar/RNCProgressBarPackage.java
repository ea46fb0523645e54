// Stand-in for RNCProgressBarPackage, a React Native package (@react-native-community/progress-bar-android): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.androidprogressbar;

import com.facebook.react.ReactPackage;

public class RNCProgressBarPackage implements ReactPackage {
}
