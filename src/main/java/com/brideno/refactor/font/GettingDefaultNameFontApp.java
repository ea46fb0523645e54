package com.brideno.refactor.font;

/**
 * <p>
 * Layer 3
 * Package only
 * <p>
 * Lay noi dung khai bao mac dinh cho font
 */

class GettingDefaultNameFontApp {

    /**
     * Names are relative to the fonts/ asset folder. Example: BODY gives
     * "fonts/Roboto-Regular.ttf". Header and body bold share one file.
     */
    static String getNameFont(FontStyle fontStyle) {
        switch (fontStyle) {
            case BODY:
                return "Roboto-Regular.ttf";
            case BODY_BOLD:
            case HEADER:
                return "Roboto-Bold.ttf";
            case BODY_MEDIUM:
            case SUB_HEADER:
                return "Roboto-Medium.ttf";
            default:
                return "Roboto-Regular.ttf";
        }
    }

    static String getNameFontV2(FontStyle fontStyle) {
        return getNameFont(fontStyle);
    }
}
