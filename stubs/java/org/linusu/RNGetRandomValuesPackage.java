// Stand-in for RNGetRandomValuesPackage, a React Native package (react-native-get-random-values): no JS engine runs
// on the JVM, so it registers no native modules.
package org.linusu;

import com.facebook.react.ReactPackage;

public class RNGetRandomValuesPackage implements ReactPackage {
}
