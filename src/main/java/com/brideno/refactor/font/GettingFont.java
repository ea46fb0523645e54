/*
 * Loads Typefaces from the app's assets under fonts/, trying the file name configured in the
 * properties first and the built-in default second. It returns SANS_SERIF if both fail. The
 * deprecated and V2 paths differ only in which default-name method they call, and those currently
 * give the same name.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;

/**
 * <p>
 * Layer 2
 * Load font type cho tung case, xem trong thu muc port thi no nam o dong assets
 */

class GettingFont {

    /**
     * Produces asset paths such as fonts/Roboto-Bold.ttf for the HEADER default.
     */
    private static String formatFontName = "fonts/%s";

    @Deprecated
    static Typeface getTypeface(FontStyle fontStyle) {
        try {
            return getTypefaceHandler(fontStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.SANS_SERIF;
    }

    static Typeface getTypefaceV2(FontStyle fontStyle) {
        try {
            return getTypefaceHandlerV2(fontStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Typeface.SANS_SERIF;
    }

    /**
     * A custom font that fails to load is only printed, and the default is tried next. If the
     * default also fails, the exception reaches getTypefaceV2, which returns SANS_SERIF.
     */
    private static Typeface getTypefaceHandlerV2(FontStyle fontStyle) throws Exception {
        String path = GettingCustomNameFontFromAPI.getNameFontApi(fontStyle);
        if (!TextUtils.isEmpty(path) && path != null) {
            try {
                return getTypefaceFromAsset(getPathFont(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getTypefaceFromAsset(getPathFont(GettingDefaultNameFontApp.getNameFontV2(fontStyle)));
    }

    @Deprecated
    private static Typeface getTypefaceHandler(FontStyle fontStyle) throws Exception {
        String path = GettingCustomNameFontFromAPI.getNameFontApi(fontStyle);
        if (!TextUtils.isEmpty(path) && path != null) {
            try {
                return getTypefaceFromAsset(getPathFont(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getTypefaceFromAsset(getPathFont(GettingDefaultNameFontApp.getNameFont(fontStyle)));
    }

    private static String getPathFont(String path) {
        return String.format(formatFontName, path);
    }

    /**
     * Needs LVATabUtilities.mainActivity to be set. If it is null, the resulting exception is
     * caught above and SANS_SERIF is returned.
     */
    private static Typeface getTypefaceFromAsset(String nameFont) throws Exception {
        return Typeface.createFromAsset(LVATabUtilities.mainActivity.getResources().getAssets(),
                nameFont);
    }
}
