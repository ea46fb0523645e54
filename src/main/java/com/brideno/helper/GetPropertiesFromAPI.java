/*
 * Reads color properties given as six- or eight-digit hex without "#" and turns them into ARGB
 * ints through Color.parseColor. Failures are left to propagate so that GetPropertiesApp can catch
 * them and use its defaults. The one exception is the transparent-label getter, which reports
 * failure by returning 0.
 */
package com.brideno.helper;

import android.graphics.Color;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

class GetPropertiesFromAPI {

    static int getBackgroundHexFromAPI() throws Exception {
        String bgHex = LVATabUtilities.getAppProperty("BackgroundHEX");
        if (TextUtils.isEmpty(bgHex)) {
            // An empty or null value throws explicitly. The other getters rely on parseColor
            // rejecting "#" followed by nothing or by "null".
            throw new NullPointerException("bgHex is null");
        } else {
            return Color.parseColor("#" + bgHex);
        }
    }

    static int getPrimaryItemHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("PrimaryItemHEX"));
    }
    static int getSecondaryItemHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SecondaryItemHEX"));
    }

    static int getPrimaryElevationHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("PrimaryElevationHEX"));
    }

    static int getSecondaryElevationHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SecondaryElevationHEX"));
    }


    static int getBgTabBarColor() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarBackgroundHEX"));
    }

    static int getBgWorkoutButton() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("CircuitStartButtonHEX"));
    }

    static int getTabBarTintHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("TabBarTintHEX"));
    }

    static int getSubNavUnderlineHEX() throws Exception {
        return Color.parseColor("#" + LVATabUtilities.getAppProperty("SubNavUnderlineHEX"));
    }

    static int getTransparentLabel60() {

        String hex = LVATabUtilities.getAppProperty("transparentLabelHEX");


        try {
            if (!TextUtils.isEmpty(hex)) {
                // Prepends alpha 0x60 to a six-digit color, so "FF0000" becomes "#60FF0000". An
                // eight-digit value would give eleven characters, which parseColor rejects, so 0
                // is returned.
                return Color.parseColor("#60" + hex);
            }
        } catch (Throwable e) {
            return 0;
        }

        // 0 signals that no usable value exists, and GetPropertiesApp.getTransparentLabel60 then
        // falls back to the default.
        return 0;
    }






}
