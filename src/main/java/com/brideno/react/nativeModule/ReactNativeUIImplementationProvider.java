package com.brideno.react.nativeModule;

import com.facebook.react.uimanager.UIImplementationProvider;

/**
 * The UI implementation provider handed to the React instance manager; it keeps React Native's own.
 */
public class ReactNativeUIImplementationProvider extends UIImplementationProvider {
}
