// Stand-in for RNVersionNumberPackage, a React Native package (react-native-version-number): no JS engine runs
// on the JVM, so it registers no native modules.
package com.apsl.versionnumber;

import com.facebook.react.ReactPackage;

public class RNVersionNumberPackage implements ReactPackage {
}
