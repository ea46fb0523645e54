/*
 * Reads the font file name set for a FontStyle from LVATabUtilities.appProperties under a fixed
 * key for each style; for example, BODY reads CustomFontBodyAndroid. Callers treat a null or empty
 * result as no override and use the built-in default.
 */
package com.brideno.refactor.font;

import com.brideno.core.LVATabUtilities;

/**
 * <p>
 * Layer 4
 * Lay thong tin font tu api
 */

class GettingCustomNameFontFromAPI {

    private static String getKeyFontApi(FontStyle fontStyle) {
        switch (fontStyle) {
            case HEADER:
                return "CustomFontHeaderAndroid";
            case BODY:
                return "CustomFontBodyAndroid";
            case SUB_HEADER:
                return "CustomFontSubHeaderAndroid";
            case BODY_BOLD:
                return "CustomFontBodyBoldAndroid";
            case BODY_MEDIUM:
                return "CustomFontBodyMediumAndroid";
            default:
                break;
        }
        return "CustomFontBodyAndroid";
    }

    static String getNameFontApi(FontStyle fontStyle) {
        String key = getKeyFontApi(fontStyle);
        return LVATabUtilities.appProperties.get(key);
    }
}
