// Stand-in for React Native's ReactRootView (npm react-native); no JS engine runs on the JVM.
// Instead of the JS component it shows a plain label naming the component that was started, and
// keeps the properties it was given (getAppProperties).
package com.facebook.react;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Starting again reuses the one label and removes it before re-adding it centred, so repeated
 * starts never stack labels; unmounting drops the manager and the label but keeps the module name
 * and properties.
 */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;
    private TextView label;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        reactInstanceManager.createReactContextInBackground();
        if (label == null) {
            label = new TextView(getContext());
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.parseColor("#EEEEEE"));
            label.setPadding(24, 24, 24, 24);
        }
        label.setText("React Native screen: " + moduleName);
        removeView(label);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAppProperties(Bundle appProperties) {
        this.appProperties = appProperties;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public void unmountReactApplication() {
        reactInstanceManager = null;
        if (label != null) {
            removeView(label);
        }
    }
}
