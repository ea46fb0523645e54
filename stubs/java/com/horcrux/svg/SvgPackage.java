// Stand-in for SvgPackage, a React Native package (react-native-svg): no JS engine runs
// on the JVM, so it registers no native modules.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
