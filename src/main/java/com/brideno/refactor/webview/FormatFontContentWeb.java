package com.brideno.refactor.webview;

import android.content.Context;

import java.util.Locale;

/**
 * Formats HTML content that already names its own fonts: the fonts are kept, and the page gets a
 * mobile viewport, the given text colour and images that fit the screen width.
 */
public class FormatFontContentWeb {
    private final Context context;

    public FormatFontContentWeb(Context context) {
        this.context = context;
    }

    /**
     * True when the markup declares a font family itself.
     */
    public static boolean isFontFamily(String html) {
        return html != null && html.toLowerCase(Locale.US).contains("font-family");
    }

    public String formatFontContentWeb(String html, String colorHex) {
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:0;padding:8px;color:" + colorHex + ";word-wrap:break-word;}"
                + "img,iframe,video{max-width:100%;height:auto;}a{color:" + colorHex + ";}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
    }
}
