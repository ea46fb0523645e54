// Stand-in for React Native's ReactInstanceManager (npm react-native); no JS engine runs on the JVM.
// The React context is made when the first root view starts; the packages' native modules are
// then created on it and can be had with ReactContext.getNativeModule. Events that would go to
// JS reach the listeners in DeviceEventManagerModule. No JS back handler runs, so a back press
// ends, as in the engine when JS leaves it unhandled, at the activity's default back handler.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private ReactContext currentReactContext;
    private DefaultHardwareBackBtnHandler defaultBackButtonHandler;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Null until a root view has started a component. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            context.addNativeModules(reactPackage.createNativeModules(context));
        }
        currentReactContext = context;
    }

    /** The activity in front hands in its default back handler. */
    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.defaultBackButtonHandler = defaultBackButtonHandler;
    }

    /** A destroyed activity's back handler is let go. */
    public void onHostDestroy(Activity activity) {
        if (defaultBackButtonHandler == activity) {
            defaultBackButtonHandler = null;
        }
    }

    /** The back press goes to JS as the "hardwareBackPress" event, then to the default handler. */
    public void onBackPressed() {
        if (currentReactContext != null) {
            currentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
        if (defaultBackButtonHandler != null) {
            defaultBackButtonHandler.invokeDefaultOnBackPressed();
        }
    }
}
