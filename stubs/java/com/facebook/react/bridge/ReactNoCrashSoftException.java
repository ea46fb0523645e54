// Stand-in for React Native's ReactNoCrashSoftException (npm react-native).
package com.facebook.react.bridge;

public class ReactNoCrashSoftException extends RuntimeException {
    public ReactNoCrashSoftException(String message) {
        super(message);
    }
}
