// Stand-in for React Native's ViewManager (npm react-native); no JS engine runs on the JVM, so no
// native view is ever made for JS.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
