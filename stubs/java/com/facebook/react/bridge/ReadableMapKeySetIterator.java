// Stand-in for React Native's ReadableMapKeySetIterator (npm react-native).
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
