/*
 * Plain holder of one video chapter's values with a getter and setter per field and no checks.
 * Every field, including the entry time and the position, is kept as a String.
 */
package com.brideno.core;

/**
 * A chapter of a video: a titled entry point (VideoEntryTime) at a position in the chapter list.
 */
public class Chapter {
    private String chapterId;
    private String appId;
    private String videoId;
    private String title;
    /**
     * Kept as text; a caller that needs a number must parse it.
     */
    private String videoEntryTime;
    /**
     * Also text, so sorting by it compares strings, not numbers.
     */
    private String position;

    public String getChapterId() { return chapterId; }

    public void setChapterId(String chapterId) { this.chapterId = chapterId; }

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public String getVideoId() { return videoId; }

    public void setVideoId(String videoId) { this.videoId = videoId; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getVideoEntryTime() { return videoEntryTime; }

    public void setVideoEntryTime(String videoEntryTime) { this.videoEntryTime = videoEntryTime; }

    public String getPosition() { return position; }

    public void setPosition(String position) { this.position = position; }
}
