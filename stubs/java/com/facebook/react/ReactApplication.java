// Stand-in for React Native's ReactApplication (npm react-native); no JS engine runs on the JVM.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
