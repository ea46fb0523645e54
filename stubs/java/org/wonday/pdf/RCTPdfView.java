// Stand-in for RCTPdfView, a React Native package (react-native-pdf): no JS engine runs
// on the JVM, so it registers no native modules.
package org.wonday.pdf;

import com.facebook.react.ReactPackage;

public class RCTPdfView implements ReactPackage {
}
