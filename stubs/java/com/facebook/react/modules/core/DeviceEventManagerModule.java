// Stand-in for React Native's DeviceEventManagerModule (npm react-native); no JS engine runs on
// the JVM. What the app emits to JS goes to each listener a host adds to `listeners`.
package com.facebook.react.modules.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceEventManagerModule {
    public static final List<RCTDeviceEventEmitter> listeners = new CopyOnWriteArrayList<>();

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
