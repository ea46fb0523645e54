// Stand-in for React Native's UIImplementationProvider (npm react-native); no JS engine runs on
// the JVM, so there is no UI implementation to provide.
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
