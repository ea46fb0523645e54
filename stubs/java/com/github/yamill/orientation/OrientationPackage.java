// Stand-in for OrientationPackage, a React Native package (react-native-orientation): no JS engine runs
// on the JVM, so it registers no native modules.
package com.github.yamill.orientation;

import com.facebook.react.ReactPackage;

public class OrientationPackage implements ReactPackage {
}
