// Stand-in for React Native's Callback (npm react-native): what a JS caller passes to receive an
// answer.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
