package com.brideno.refactor.font;

/**
 * Code to check which font in app
 */

public enum FontStyle {
    /**
     * Each constant has a property key in GettingCustomNameFontFromAPI and a default file in
     * GettingDefaultNameFontApp.
     */
    HEADER,
    SUB_HEADER,
    BODY,
    BODY_BOLD,
    BODY_MEDIUM,
}
