package com.brideno.refactor.usecase.data;

import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.Map;

/**
 * Parsed video list: the videos by id and the ids of preview items.
 */
public class GettingVideoData {
    private final Map<String, Video> vidAppVideos;
    private final ArrayList<String> previewItems;

    public GettingVideoData(Map<String, Video> vidAppVideos, ArrayList<String> previewItems) {
        this.vidAppVideos = vidAppVideos;
        this.previewItems = previewItems;
    }

    public Map<String, Video> getVidAppVideos() {
        return vidAppVideos;
    }

    public ArrayList<String> getPreviewItems() {
        return previewItems;
    }
}
