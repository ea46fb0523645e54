package com.brideno.refactor.font;

import android.graphics.Typeface;

/**
 * <p>
 * Layer 2
 * Khai bao font se su dung trong app, neu can khai bao them
 */

public class CustomizedFont {
    /**
     * Lazily loads and caches one Typeface per FontStyle in two separate sets: the deprecated
     * getters load through GettingFont.getTypeface and the V2 getters through
     * GettingFont.getTypefaceV2. Each getter loads on its first call and returns the cached object
     * afterwards. Nothing resets these fields, so a font name changed in the app properties after
     * first use has no effect. A SANS_SERIF fallback from a failed load is cached just the same.
     */
    private static Typeface headerFont;
    private static Typeface bodyFont;
    private static Typeface subHeaderFont;
    private static Typeface bodyBoldFont;
    private static Typeface bodySemiBoldFont;

    /**
     * This V2 set is cached apart from the set above, so a style can be loaded twice, once for
     * each set.
     */
    private static Typeface headerFontV2;
    private static Typeface bodyFontV2;
    private static Typeface subHeaderFontV2;
    private static Typeface bodyBoldFontV2;
    private static Typeface bodySemiBoldFontV2;

    @Deprecated
    static Typeface getHeaderFont() {
        if (headerFont == null) {
            headerFont = GettingFont.getTypeface(FontStyle.HEADER);
        }
        return headerFont;
    }

    @Deprecated
    static Typeface getBodyFont() {
        if (bodyFont == null) {
            bodyFont = GettingFont.getTypeface(FontStyle.BODY);
        }
        return bodyFont;
    }

    @Deprecated
    static Typeface getSubHeaderFont() {
        if (subHeaderFont == null) {
            subHeaderFont = GettingFont.getTypeface(FontStyle.SUB_HEADER);
        }
        return subHeaderFont;
    }

    @Deprecated
    static Typeface getBodyMediumFont() {
        // getBodyMediumFont stores the BODY_MEDIUM typeface in bodySemiBoldFont.
        if (bodySemiBoldFont == null) {
            bodySemiBoldFont = GettingFont.getTypeface(FontStyle.BODY_MEDIUM);
        }
        return bodySemiBoldFont;
    }

    @Deprecated
    static Typeface getBodyBoldFont() {
        if (bodyBoldFont == null) {
            bodyBoldFont = GettingFont.getTypeface(FontStyle.BODY_BOLD);
        }
        return bodyBoldFont;
    }

    /**
     * Every V2 getter follows the same load-once pattern as the deprecated ones, using
     * GettingFont.getTypefaceV2.
     */
    static Typeface getHeaderFontV2() {
        if (headerFontV2 == null) {
            headerFontV2 = GettingFont.getTypefaceV2(FontStyle.HEADER);
        }
        return headerFontV2;
    }

    static Typeface getBodyFontV2() {
        if (bodyFontV2 == null) {
            bodyFontV2 = GettingFont.getTypefaceV2(FontStyle.BODY);
        }
        return bodyFontV2;
    }

    static Typeface getSubHeaderFontV2() {
        if (subHeaderFontV2 == null) {
            subHeaderFontV2 = GettingFont.getTypefaceV2(FontStyle.SUB_HEADER);
        }
        return subHeaderFontV2;
    }

    static Typeface getBodyMediumFontV2() {
        if (bodySemiBoldFontV2 == null) {
            bodySemiBoldFontV2 = GettingFont.getTypefaceV2(FontStyle.BODY_MEDIUM);
        }
        return bodySemiBoldFontV2;
    }

    static Typeface getBodyBoldFontV2() {
        if (bodyBoldFontV2 == null) {
            bodyBoldFontV2 = GettingFont.getTypefaceV2(FontStyle.BODY_BOLD);
        }
        return bodyBoldFontV2;
    }
}
