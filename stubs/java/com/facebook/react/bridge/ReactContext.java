// Stand-in for React Native's ReactContext (npm react-native); no JS engine runs on the JVM.
// Holds the native modules the packages made; events sent to JS through the
// RCTDeviceEventEmitter reach the listeners in DeviceEventManagerModule.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    public <T> T getJSModule(Class<T> jsModuleClass) {
        if (jsModuleClass != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JS module " + jsModuleClass.getName());
        }
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> {
            for (DeviceEventManagerModule.RCTDeviceEventEmitter listener : DeviceEventManagerModule.listeners) {
                listener.emit(eventName, data);
            }
        };
        return jsModuleClass.cast(emitter);
    }
}
