/*
 * Holds mutable static values shared app-wide for the subtitle language code and the resolution
 * size.
 */
package com.brideno.refactor.exoPlayer.data;

public class TrackConstant{

    public static String displaySubtitleLanguageCode = "";
    public static int resolutionWidth = -1;
    public static int resolutionHeight = -1;

}
