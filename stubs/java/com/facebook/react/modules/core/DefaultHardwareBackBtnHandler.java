// Stand-in for React Native's DefaultHardwareBackBtnHandler (npm react-native): what the host
// activity does with a back press that JS leaves unhandled.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
