// Stand-in for ReanimatedPackage, a React Native package (react-native-reanimated): no JS engine runs
// on the JVM, so it registers no native modules.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;

public class ReanimatedPackage implements ReactPackage {
}
