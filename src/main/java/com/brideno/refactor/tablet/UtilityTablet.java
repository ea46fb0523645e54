package com.brideno.refactor.tablet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tablet checks and the number of list columns for the screen.
 */
public class UtilityTablet {

    /**
     * A screen whose shorter side is at least 600 dp; false without a context.
     */
    public static boolean isTablet(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * 1 on a phone in portrait, 2 in landscape; tablets get one more.
     */
    public static int calculateNumberOfColumns(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        int columns = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        if (configuration.smallestScreenWidthDp >= 600) {
            columns++;
        }
        return columns;
    }
}
