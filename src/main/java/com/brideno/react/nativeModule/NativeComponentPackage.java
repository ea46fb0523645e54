/*
 * React Native asks this package for its native modules and view managers when it builds a React
 * context. The package returns a single NativeComponent constructed with MODULE_NAME, and no view
 * managers.
 */
package com.brideno.react.nativeModule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native module with React Native. JS reaches it as NativeModules.NativeComponent.
 */
public class NativeComponentPackage implements ReactPackage {
    public static final String MODULE_NAME = "NativeComponent";

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NativeComponent(reactContext, MODULE_NAME));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No custom views: JS gets only the built-in components and those from other packages.
        return Collections.emptyList();
    }
}
