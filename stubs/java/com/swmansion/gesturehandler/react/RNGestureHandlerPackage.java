// Stand-in for RNGestureHandlerPackage, a React Native package (react-native-gesture-handler): no JS engine runs
// on the JVM, so it registers no native modules.
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
