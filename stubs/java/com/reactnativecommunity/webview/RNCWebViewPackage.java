// Stand-in for RNCWebViewPackage, a React Native package (react-native-webview): no JS engine runs
// on the JVM, so it registers no native modules.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
