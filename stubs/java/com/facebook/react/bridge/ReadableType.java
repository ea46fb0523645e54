// Stand-in for React Native's ReadableType (npm react-native).
package com.facebook.react.bridge;

/**
 * Any other non-null value reads as String.
 */
public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array;

    static ReadableType of(Object value) {
        if (value == null) {
            return Null;
        } else if (value instanceof Boolean) {
            return Boolean;
        } else if (value instanceof Number) {
            return Number;
        } else if (value instanceof ReadableMap) {
            return Map;
        } else if (value instanceof ReadableArray) {
            return Array;
        }
        return String;
    }
}
