// Stand-in for React Native's NativeModule (npm react-native); no JS engine runs on the JVM.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
