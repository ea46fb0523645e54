/*
 * TrackInfo records a track's group, track and renderer indices and its width and height, using -1
 * for both when no Format is given. getTextDisplay turns the height into a quality label.
 * compareTo orders taller tracks first and puts tracks with height -1 last.
 */
package com.brideno.refactor.exoPlayer.data;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

public class TrackInfo implements Comparable<TrackInfo>  {
    public final int groupIndex;
    public final int trackIndex;
    public final int width, height;
    public final int rendererIndex;
    public final String formatString = "%s %dp";

    public TrackInfo(int groupIndex, int trackIndex, Format format, int rendererIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        if(format != null) {
            width = format.width;
            height = format.height;
        }else {
            width = -1;
            height = -1;
        }
        this.rendererIndex = rendererIndex;
    }

    public String getTextDisplay() {
        String textQuality;
        // Thresholds are exclusive: a height of 720 gives "HD 720p", 360 gives "SD 360p" and 144
        // gives "LD 144p". A height of zero or below, including the -1 for a missing Format, gives
        // "Auto".
        if(height > 480) {
            textQuality = String.format(Locale.getDefault(), formatString,
                    "HD", height);

        }else if(height > 240) {
            textQuality = String.format(Locale.getDefault(), formatString,
                    "SD", height);

        }else if(height > 0){
            textQuality = String.format(Locale.getDefault(), formatString,
                    "LD", height);
        }else {
            textQuality = "Auto";
        }

        return textQuality;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(TrackInfo trackInfo) {
        // A height of -1 sorts after every known height. Otherwise the subtraction gives
        // descending order: this 1080 against 720 yields -360, so 1080 comes first.
        if(height == -1)
            return trackInfo.height == -1 ? 0 : 1;

        return (trackInfo.height - height);
    }
}
