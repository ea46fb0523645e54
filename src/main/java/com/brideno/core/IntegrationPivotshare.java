package com.brideno.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Start of an app whose content comes from Pivotshare. Its collections and media arrive through
 * the app server's lists; the home tab's featured carousel and latest media are taken from them.
 */
public class IntegrationPivotshare {
    public static final String PIVOT_SHARE = "Pivotshare";
    public static final String SUBSCRIPTION = "subscription";

    public static int numberOfResponsesReceived = 0;
    public static int numberOfResponsesRequired = 4;
    public static Map<String, Feature> featureMedia = new LinkedHashMap<>();
    public static Map<String, Video> latestMedia = new LinkedHashMap<>();

    public interface ListenerResponse {
        void success(String response);

        void fail(String error);
    }

    public static void setUpPivotshare() {
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
            LVATabUtilities.mainActivity.getIntegrationVidApp().loadContent();
        }
    }

    /** Fills latestMedia with the loaded Pivotshare videos. */
    static void collectMedia() {
        latestMedia.clear();
        for (Video video : LVATabUtilities.vidAppVideos.values()) {
            if (!PIVOT_SHARE.equals(video.getDataSource())) {
                continue;
            }
            latestMedia.put(video.getVideoId(), video);
        }
    }

    /** Details of one media item: answers from the loaded videos. */
    public static void getMedia(String videoId, ListenerResponse listener) {
        if (listener == null) {
            return;
        }
        if (LVATabUtilities.vidAppVideos.containsKey(videoId)) {
            listener.success(videoId);
        } else {
            listener.fail("Media " + videoId + " not loaded");
        }
    }
}
