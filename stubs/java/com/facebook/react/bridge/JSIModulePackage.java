// Stand-in for React Native's JSIModulePackage (npm react-native); no JS engine runs on the JVM, so
// nothing implements it.
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
