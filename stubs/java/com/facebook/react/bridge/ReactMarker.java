// Stand-in for React Native's ReactMarker (npm react-native): markers go to the log.
package com.facebook.react.bridge;

import android.util.Log;

public class ReactMarker {
    public static void logMarker(ReactMarkerConstants name) {
        Log.d("ReactNative", name.name());
    }
}
