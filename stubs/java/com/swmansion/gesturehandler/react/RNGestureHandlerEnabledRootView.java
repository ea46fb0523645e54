// Stand-in for RNGestureHandlerEnabledRootView (npm package react-native-gesture-handler): a
// plain React root view (see the ReactRootView stand-in); no gestures reach JS.
package com.swmansion.gesturehandler.react;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {
    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }

    public RNGestureHandlerEnabledRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
