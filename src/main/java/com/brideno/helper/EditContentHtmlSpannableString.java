package com.brideno.helper;

import android.text.SpannableString;

/**
 * Wraps description markup into a small HTML page for a web view: the app's font from the
 * assets, a text size and colour, and images and frames kept within the screen width.
 */
public class EditContentHtmlSpannableString {
    /**
     * Text colour used when the app gives none.
     */
    public static String color = "#000000";

    /**
     * The page as text; fontPath is a file name under assets/fonts.
     */
    public static String finalHtml(String content, String fontPath, int size, String textColor) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style type=\"text/css\">"
                + "@font-face {font-family: AppFont; src: url(\"file:///android_asset/fonts/" + fontPath + "\");}"
                + "body {font-family: AppFont; font-size: " + size + "px; color: " + textColor + "; margin: 0; padding: 0; word-wrap: break-word;}"
                + "img, iframe, video, table {max-width: 100%; height: auto;}"
                + "</style></head><body>" + content + "</body></html>";
    }

    public static SpannableString finalHtmlFixScreen(String content, String fontPath, int size) {
        return finalHtmlFixScreen(content, fontPath, size, color);
    }

    public static SpannableString finalHtmlFixScreen(String content, String fontPath, int size, String textColor) {
        return new SpannableString(finalHtml(content, fontPath, size, textColor));
    }
}
