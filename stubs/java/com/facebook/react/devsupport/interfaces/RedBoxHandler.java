// Stand-in for React Native's RedBoxHandler (npm react-native); developer support is off, so
// nothing implements it.
package com.facebook.react.devsupport.interfaces;

public interface RedBoxHandler {
}
