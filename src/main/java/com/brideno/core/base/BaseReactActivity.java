package com.brideno.core.base;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Base of the main activity: a BaseActivity (so returns from background are detected here too)
 * that hands out the application's React Native instance manager and, while in front, gives it
 * the default back handling for presses that the React screen leaves unhandled.
 */
public abstract class BaseReactActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    public ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
