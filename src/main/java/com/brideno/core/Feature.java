package com.brideno.core;

/**
 * One entry of the Pivotshare featured carousel: a featured media item ("media") or other kind.
 */
public class Feature {
    private String featureType;
    private String videoId;
    private String title;
    private String thumbnail;

    public Feature(String featureType, String videoId, String title, String thumbnail) {
        this.featureType = featureType;
        this.videoId = videoId;
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getFeatureType() { return featureType == null ? "" : featureType; }

    public String getVideoId() { return videoId; }

    public String getTitle() { return title; }

    public String getThumbnail() { return thumbnail; }
}
