package com.brideno.core.base;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

/**
 * Base of the main activity: a BaseActivity (so returns from background are detected here too)
 * that hands out the application's React Native instance manager.
 */
public abstract class BaseReactActivity extends BaseActivity {

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}
