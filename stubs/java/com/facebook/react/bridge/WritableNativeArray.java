// Stand-in for React Native's WritableNativeArray (npm react-native): held in a java.util list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Only strings and maps can be pushed here; React Native's also pushes numbers, booleans, arrays
 * and null.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushMap(ReadableMap value) {
        values.add(value);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public String getString(int index) {
        return (String) values.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
