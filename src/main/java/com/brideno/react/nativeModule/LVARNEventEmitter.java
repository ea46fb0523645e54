/*
 * Sends named events, with an optional map payload, to JavaScript through the current React
 * context's RCTDeviceEventEmitter. The single instance reaches that context through
 * LVATabUtilities.mainActivity and its ReactInstanceManager, and the list-change helpers send
 * fixed event names with no payload.
 */
package com.brideno.react.nativeModule;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideno.core.LVATabUtilities;

public class LVARNEventEmitter {
    /**
     * Created eagerly, and with the private constructor this is the only instance; it holds no
     * state of its own.
     */
    private static LVARNEventEmitter instance = new LVARNEventEmitter();

    private LVARNEventEmitter() {
    }

    public static LVARNEventEmitter getInstance() {
        return instance;
    }

    /**
     * Does no null checks, so the caller must pass a live context; sendEvent is the checked route.
     */
    public void send(ReactContext reactContext,
                     String eventName,
                     WritableMap params) {
        reactContext
                .getJSModule(
                        DeviceEventManagerModule.RCTDeviceEventEmitter.class
                )
                .emit(eventName, params);
    }


    public void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    /**
     * If the activity, the instance manager or the current context is null, the event is dropped,
     * not queued, so events sent before React starts are lost.
     */
    public void sendEvent(String eventName, WritableMap param) {
        if (LVATabUtilities.mainActivity != null) {
            ReactInstanceManager reactInstanceManager =
                    LVATabUtilities.mainActivity.getReactInstanceManager();
            if (reactInstanceManager != null) {
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                if (reactContext != null) {
                    send(reactContext, eventName, param);
                }
            }
        }
    }

    /**
     * JavaScript listeners must subscribe to exactly these name strings for the events to arrive.
     */
    public void sendFavoriteListChanged() {
        sendEvent("FavoriesListChanged");
    }

    public void sendAudioDownloadListChanged() {
        sendEvent("AudioDownloadsListChanged");
    }

    public void sendVideoDownloadListChanged() {
        sendEvent("DownloadsListChanged");
    }

    public void sendWatchedListChanged() {
        sendEvent("WatchedListChanged");
    }

    public void sendWatchListChanged() {
        sendEvent("WatchListChanged");
    }
}
