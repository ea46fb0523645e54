/*
 * Supplies fixed fallback colors for GetPropertiesApp when a property is missing or unparsable,
 * mostly picking a light or dark value from GetPropertiesApp.isDark.
 */
package com.brideno.helper;

import android.graphics.Color;

import com.brideno.core.LVATabUtilities;

class GetPropertiesDefault {

    static int getBackgroundHex() {
        if (GetPropertiesApp.isDark) {
            return Color.parseColor("#000000");
        } else {
            // In the light scheme, the Pivotshare data source gets pure white and all other
            // sources get the slightly off-white #FEFEFE.
            if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
                return Color.parseColor("#FFFFFF");
            } else {
                return Color.parseColor("#FEFEFE");
            }
        }
    }
    static int getColorFilter() {
        if (!GetPropertiesApp.isDark) {
            return Color.DKGRAY;
        } else {
            return Color.WHITE;
        }
    }

    static int getPrimaryItemHEX() {
        return Color.parseColor(GetPropertiesApp.isDark ? "#FEFEFE" : "#484848");
    }

    static int getSecondaryItemHEX() {
        return Color.parseColor(GetPropertiesApp.isDark ? "#CECECE" : "#A1A1A1");
    }

    static int getPrimaryElevationHEX(){
        return Color.parseColor(GetPropertiesApp.isDark ? "#171717" : "#FEFEFE");
    }

    static int getSecondaryElevationHEX(){
        return Color.parseColor(GetPropertiesApp.isDark ? "#484848" : "#F8F8F8");
    }


    static int getBgTabBarColor() {
        // The tab bar background reuses the primary elevation color, and the tab bar tint below
        // reuses the secondary one.
        return getPrimaryElevationHEX();

    }

    static int getBgWorkoutButton() {
        return Color.parseColor("#68B84D");
    }

    static int getTabBarTintHEX(){
        return getSecondaryElevationHEX();
    }

    static int getSubNavUnderlineHEX(){
        // Can return 0 when the highlight property is absent or invalid.
        return GetPropertiesApp.getHighlightHEX();
    }

    static int getTransparentLabel60() {
        // The leading byte 0x60 is alpha, 96 of 255, which is roughly 38% opaque black.
        return Color.parseColor("#60000000");
    }


}
