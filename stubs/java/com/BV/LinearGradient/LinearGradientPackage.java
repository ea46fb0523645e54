// Stand-in for LinearGradientPackage, a React Native package (react-native-linear-gradient): no JS engine runs
// on the JVM, so it registers no native modules.
package com.BV.LinearGradient;

import com.facebook.react.ReactPackage;

public class LinearGradientPackage implements ReactPackage {
}
