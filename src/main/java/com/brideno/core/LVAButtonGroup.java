package com.brideno.core;

import android.app.Activity;
import android.util.DisplayMetrics;

public class LVAButtonGroup {

    /** Width and height of the activity's display in pixels; {0, 0} without an activity. */
    public static int[] getScreenSize(Activity activity) {
        if (activity == null) {
            return new int[]{0, 0};
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
