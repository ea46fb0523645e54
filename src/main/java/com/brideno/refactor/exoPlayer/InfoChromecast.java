package com.brideno.refactor.exoPlayer;

/**
 * What is being played on the cast device: the video id and the kind of screen that started it
 * (2 = a detail screen's inline player).
 */
public class InfoChromecast {
    private final String videoId;
    private final int type;

    public InfoChromecast(String videoId, int type) {
        this.videoId = videoId == null ? "" : videoId;
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getType() {
        return type;
    }
}
