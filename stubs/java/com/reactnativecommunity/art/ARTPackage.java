// Stand-in for ARTPackage, a React Native package (@react-native-community/art): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.art;

import com.facebook.react.ReactPackage;

public class ARTPackage implements ReactPackage {
}
