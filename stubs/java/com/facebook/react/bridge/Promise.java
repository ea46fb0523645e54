// Stand-in for React Native's Promise (npm react-native): what a JS caller awaits.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(Throwable throwable);
}
