/*
 * Switches an activity's window between immersive full screen and normal system bars, and sets
 * which orientations it may take; each public method makes one fixed call on the given activity,
 * and every one of them does nothing when that activity is null.
 */
package com.brideno.utilities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;

/**
 * Full-screen and rotation switches for an activity's window.
 */
public class UISystemHelper {

    public static void hideSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        // Sticky immersive mode lets a swipe bring the bars back for a moment before they hide
        // again; the three LAYOUT flags keep the content laid out as if the bars were gone, so it
        // does not jump when they show.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void showSystemUI(Activity activity) {
        if (activity == null) {
            return;
        }
        // SYSTEM_UI_FLAG_VISIBLE has no bits set, so this one call clears every flag that
        // hideSystemUI set.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Turns with the sensor, whatever the user's rotation lock says.
     */
    public static void allowRotateScreen(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public static void preventRotateScreen(Activity activity) {
        // Locks to upright portrait, whatever the sensor reads.
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Turns with the sensor only when the user's rotation lock allows it.
     */
    public static void followRotateUserSetting(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
    }

    public static void requestRotate(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static void requestNotRotate(Activity activity) {
        setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    private static void setOrientation(Activity activity, int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }
}
