// Stand-in for Mux Data's CustomerVideoData (Mux's ExoPlayer SDK is not served); holds the values
// the app sets.
package com.mux.stats.sdk.core.model;

public class CustomerVideoData {
    private String videoTitle, videoId;

    public void setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
}
