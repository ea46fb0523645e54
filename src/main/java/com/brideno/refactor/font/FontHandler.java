/*
 * Applies app fonts to TextViews by mapping an integer code to a cached typeface from
 * CustomizedFont and a text size in sp. It also resolves font file names, preferring a name
 * configured in the app properties over the built-in default. setupFont and setupFontV2 use
 * separate code tables, so the same code can give a different font and size in each.
 * setupFontForRest sets only the body typeface and leaves the size alone.
 */
package com.brideno.refactor.font;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * <p>
 * Class duoc sd de cho biet hien tai khi hien thi he thong dang so sanh dinh nghiem font voi dinh nghia nao cua app
 */

public class FontHandler {

    /**
     * Code 3 gives the sub-header font at 22sp and code 9 the body font at 14sp. Code 12 gives the
     * body font with size -1, so the view keeps its current size.
     */
    public static void setupFont(TextView textView, int lvaFontName) {
        if (textView == null) {
            return;
        }
        Typeface typeface = getTypeface(lvaFontName);
        textView.setTypeface(typeface);

        int sizeFont = getTextSize(lvaFontName);
        if (sizeFont > 0) {
            textView.setTextSize(sizeFont);
        }
    }

    public static void setupFontForRest(TextView textView) {
        if (textView == null) {
            return;
        }
        Typeface typeface = CustomizedFont.getBodyFont();
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Codes 8 to 10 and any unlisted code fall through to the body font. Only code 11 gives the
     * bold body font.
     */
    private static Typeface getTypeface(int styleFont) {
        Typeface typeface;
        switch (styleFont) {
            case 0:
            case 1:
            case 2:
                typeface = CustomizedFont.getHeaderFont();
                break;
            case 3:
            case 4:
                typeface = CustomizedFont.getSubHeaderFont();
                break;
            case 5:
            case 6:
            case 7:
                typeface = CustomizedFont.getBodyMediumFont();
                break;
            case 11:
                typeface = CustomizedFont.getBodyBoldFont();
                break;
            default:
                typeface = CustomizedFont.getBodyFont();

        }
        return typeface;
    }


    /**
     * Returns the same value as getStringPathBody1, because getNameFontV2 just calls getNameFont.
     * An empty or missing property falls back to Roboto-Regular.ttf.
     */
    public static String getStringPathDescriptionV2() {
        String path = GettingCustomNameFontFromAPI.getNameFontApi(FontStyle.BODY);
        if (!TextUtils.isEmpty(path) && path != null) {
            return path;
        }
        return GettingDefaultNameFontApp.getNameFontV2(FontStyle.BODY);
    }

    public static String getStringPathBody1() {
        String path = GettingCustomNameFontFromAPI.getNameFontApi(FontStyle.BODY);
        if (!TextUtils.isEmpty(path) && path != null) {
            return path;
        }
        return GettingDefaultNameFontApp.getNameFont(FontStyle.BODY);
    }

    /**
     * Uses the same custom-then-default lookup for any style. The result is a bare file name,
     * without the fonts/ prefix that GettingFont adds.
     */
    public static String getNameFont(FontStyle fontStyle) {
        String namePath = GettingCustomNameFontFromAPI.getNameFontApi(fontStyle);
        if (!TextUtils.isEmpty(namePath) && namePath != null) {
            return namePath;
        }
        return GettingDefaultNameFontApp.getNameFont(fontStyle);
    }


    /**
     * Unlike setupFont, the size is always applied, because getV2TextSize never returns a value of
     * 0 or less. For example, code 6 gives the V2 body font at 18sp, and code 10 the V2 medium
     * font at 12sp.
     */
    @Deprecated
    public static void setupFontV2(TextView textView, int fontCode) {
        if (textView == null) {
            return;
        }

        Typeface typeface = getV2Typeface(fontCode);
        textView.setTypeface(typeface);

        int sizeFont = getV2TextSize(fontCode);
        if (sizeFont > 0) {
            textView.setTextSize(sizeFont);
        }
    }

    /**
     * Unlisted codes fall back to the V2 body font.
     */
    private static Typeface getV2Typeface(int fontCode) {
        switch (fontCode) {
            case 0:
            case 1:
            case 2:
            case 3:
                return CustomizedFont.getHeaderFontV2();
            case 4:
            case 5:
                return CustomizedFont.getSubHeaderFontV2();
            case 6:
            case 7:
            case 8:
                return CustomizedFont.getBodyFontV2();
            case 9:
                return CustomizedFont.getBodyBoldFontV2();
            case 10:
            case 11:
                return CustomizedFont.getBodyMediumFontV2();
            default:
                return CustomizedFont.getBodyFontV2();
        }
    }

    /**
     * Covers codes 0 to 11. Any other code returns -1, which setupFont takes as "leave the size
     * unchanged".
     */
    private static int getTextSize(int styleFont) {
        switch (styleFont) {
            case 0:
                return 30;
            case 1:
            case 2:
                return 24;
            case 3:
                return 22;
            case 4:
                return 18;
            case 5:
            case 8:
            case 11:
                return 16;
            case 6:
            case 9:
                return 14;
            case 7:
                return 12;
            case 10:
                return 10;
        }
        return -1;
    }

    /**
     * Code 10 and any unlisted code fall to the default of 12.
     */
    private static int getV2TextSize(int fontCode) {
        switch (fontCode) {
            case 0:
                return 48;
            case 1:
                return 32;
            case 2:
                return 24;
            case 3:
                return 20;
            case 4:
                return 16;
            case 5:
                return 14;
            case 6:
                return 18;
            case 7:
                return 16;
            case 8:
            case 9:
                return 14;
            case 11:
                return 10;
        }
        return 12;
    }
}
