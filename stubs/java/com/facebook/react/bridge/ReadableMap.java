// Stand-in for React Native's ReadableMap (npm react-native): a map that came from, or goes to, JS.
package com.facebook.react.bridge;

public interface ReadableMap {
    ReadableType getType(String name);

    String getString(String name);

    int getInt(String name);

    double getDouble(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();
}
