// Stand-in for React Native's ReadableArray (npm react-native): an array that came from, or goes
// to, JS.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    int getInt(int index);

    ReadableMap getMap(int index);
}
