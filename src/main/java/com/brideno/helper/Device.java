package com.brideno.helper;

import android.content.Context;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.tablet.UtilityTablet;

/**
 * Screen sizes in pixels.
 */
public class Device {

    public static int getWidthDevice(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightDevice(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of a small thumbnail: an eighth of the longer screen side (a tenth on tablets), at
     * least 100 dp.
     */
    public static int getSmallHeightImage(Context context) {
        float share = UtilityTablet.isTablet(context) ? 0.1f : 0.125f;
        float height = Math.max(getHeightDevice(context), getWidthDevice(context)) * share;
        return Math.round(Math.max(height, LVATabUtilities.dpToPx(100.0f)));
    }
}
