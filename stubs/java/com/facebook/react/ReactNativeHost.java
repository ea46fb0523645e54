// Stand-in for React Native's ReactNativeHost (npm react-native); no JS engine runs on the JVM.
// Holds the one ReactInstanceManager of the application, made on first use.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.facebook.react.devsupport.interfaces.RedBoxHandler;
import com.facebook.react.uimanager.UIImplementationProvider;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    protected final Application getApplication() {
        return application;
    }

    protected abstract ReactInstanceManager createReactInstanceManager();

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected abstract UIImplementationProvider getUIImplementationProvider();

    protected abstract String getBundleAssetName();

    protected abstract String getJSMainModuleName();

    protected RedBoxHandler getRedBoxHandler() {
        return null;
    }

    protected JavaScriptExecutorFactory getJavaScriptExecutorFactory() {
        return null;
    }

    protected JSIModulePackage getJSIModulePackage() {
        return null;
    }

    /** Null: the bundle is read from the assets (getBundleAssetName). */
    protected String getJSBundleFile() {
        return null;
    }
}
