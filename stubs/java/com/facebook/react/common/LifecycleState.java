// Stand-in for React Native's LifecycleState (npm react-native).
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE
}
