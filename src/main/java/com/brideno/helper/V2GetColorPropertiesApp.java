/*
 * Turns a theme-color key into an ARGB int. getColor reads the key's app property as bare hex,
 * adds a '#' and parses it. If that fails, getDefaultColor picks a bundled color resource from the
 * light or dark table according to GetPropertiesApp.isDark. Both switch tables map the
 * V2ColorDesigner keys and return white (light) or black (dark) for any other key.
 */
package com.brideno.helper;

import android.graphics.Color;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;

public class V2GetColorPropertiesApp {
    /**
     * Property values are expected without the '#', which Color.parseColor requires.
     */
    private static final String colorFormat = "#%s";


    /**
     * Example: a property "1A2B3C" becomes "#1A2B3C" and parses to 0xFF1A2B3C. A missing property
     * formats as "#null", and a value already starting with '#' gives "##...". Both throw, so they
     * end in the default color.
     */
    public static int getColor(String key) {
        int colorValue = 0;
        try {
            colorValue = Color.parseColor(String.format(colorFormat, LVATabUtilities.getAppProperty(key)));
        } catch (Throwable error) {
            colorValue = getDefaultColor(key);
        }
        return colorValue;
    }
    /**
     * The shared GetPropertiesApp.isDark flag is read on every call, so a mode change affects
     * defaults fetched afterwards; colors are resolved through LVATabUtilities.context.
     */
    private static int getDefaultColor(String key){
        if (GetPropertiesApp.isDark){
            return LVATabUtilities.context.getColor(getDarkModeDefaultColorRes(key));
        }
        return LVATabUtilities.context.getColor(getLightModeDefaultColorRes(key));
    }

    private static int getLightModeDefaultColorRes(String key){
        switch (key){
            case V2ColorDesigner.BACKGROUND_1:{
                return R.color.light_mode_background1;
            }
            case V2ColorDesigner.PRIMARY:{
                return R.color.light_mode_primary;
            }
            case V2ColorDesigner.SECONDARY:{
                return R.color.light_mode_secondary;
            }
            case V2ColorDesigner.TERTIARY:{
                return R.color.light_mode_teriary;
            }
            case V2ColorDesigner.BACKGROUND_2:{
                return R.color.light_mode_background2;
            }
            // HIGHLIGHT maps to plain black here and to plain white in the dark table.
            case V2ColorDesigner.HIGHLIGHT:{
                return R.color.black;
            }
            case V2ColorDesigner.ACTIVE:{
                return R.color.light_mode_active;
            }
            case V2ColorDesigner.ERROR:{
                return R.color.light_mode_error;
            }
            case V2ColorDesigner.DISABLED:{
                return R.color.light_mode_disable;
            }
            case V2ColorDesigner.DIVIDER:{
                return R.color.light_mode_divider;
            }
            case V2ColorDesigner.SUCCESS:{
                return R.color.light_mode_success;
            }
            case V2ColorDesigner.WARNING:{
                return R.color.light_mode_warning;
            }
            // The unselected tab icon uses the same resource in both modes.
            case V2ColorDesigner.UNSELECTED_TAB_ICON:{
                return R.color.unselect_tab_icon;
            }
            case V2ColorDesigner.UNTHEMED_BLACK:{
                return  R.color.light_mode_unthemed_black;
            }
            case V2ColorDesigner.UNTHEMED_PRIMARY_ITEM:{
                return R.color.light_mode_unthemed_primary_item;
            }
        }
        return R.color.white;
    }

    private static int getDarkModeDefaultColorRes(String key){
        switch (key){
            case V2ColorDesigner.BACKGROUND_1:{
                return R.color.dark_mode_background1;
            }
            case V2ColorDesigner.PRIMARY:{
                return R.color.dark_mode_primary;
            }
            case V2ColorDesigner.SECONDARY:{
                return R.color.dark_mode_secondary;
            }
            case V2ColorDesigner.TERTIARY:{
                return R.color.dark_mode_teriary;
            }
            case V2ColorDesigner.BACKGROUND_2:{
                return R.color.dark_mode_background2;
            }
            case V2ColorDesigner.HIGHLIGHT:{
                return R.color.white;
            }
            case V2ColorDesigner.ACTIVE:{
                return R.color.dark_mode_active;
            }
            case V2ColorDesigner.ERROR:{
                return R.color.dark_mode_error;
            }
            case V2ColorDesigner.DISABLED:{
                return R.color.dark_mode_disable;
            }
            case V2ColorDesigner.DIVIDER:{
                return R.color.dark_mode_divider;
            }
            case V2ColorDesigner.SUCCESS:{
                return R.color.dark_mode_success;
            }
            case V2ColorDesigner.WARNING:{
                return R.color.dark_mode_warning;
            }
            case V2ColorDesigner.UNSELECTED_TAB_ICON:{
                return R.color.unselect_tab_icon;
            }
            case V2ColorDesigner.UNTHEMED_BLACK:{
                return  R.color.dark_mode_unthemed_black;
            }
            case V2ColorDesigner.UNTHEMED_PRIMARY_ITEM:{
                return R.color.dark_mode_unthemed_primary_item;
            }
        }
        return R.color.black;
    }

    public static void init() {

    }
}
