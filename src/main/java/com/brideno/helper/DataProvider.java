package com.brideno.helper;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.WatchedResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The signed-in customer's watched records, kept in memory: the ones the server sent at sign-in
 * (setWatchedVideos) plus the ones marked complete since. A record is an item id with the
 * collection it was watched in.
 */
public class DataProvider {
    private static DataProvider provider;
    private final Set<WatchedResponse> watchedVideos = new LinkedHashSet<>();
    private final List<WatchedResponse> watchedEvents = new ArrayList<>();

    public static synchronized DataProvider getProvider() {
        if (provider == null) {
            provider = new DataProvider();
        }
        return provider;
    }

    /**
     * Replaces the records with the server's list (null clears them).
     */
    public synchronized void setWatchedVideos(Collection<WatchedResponse> watched) {
        watchedVideos.clear();
        watchedEvents.clear();
        if (watched != null) {
            watchedVideos.addAll(watched);
            watchedEvents.addAll(watched);
        }
    }

    public synchronized Set<WatchedResponse> getWatchedVideos() {
        return new LinkedHashSet<>(watchedVideos);
    }

    /**
     * Every completion recorded, in order, with its date and time.
     */
    public synchronized Collection<WatchedResponse> getWatchedEvents() {
        return new ArrayList<>(watchedEvents);
    }

    public synchronized boolean isVideoExisted(String videoId, String tabId) {
        return watchedVideos.contains(new WatchedResponse(videoId, tabId, null));
    }

    public synchronized void addWatchedVideo(String videoId, String tabId, String eventDate) {
        WatchedResponse watched = new WatchedResponse(videoId, tabId, eventDate);
        watchedVideos.add(watched);
        watchedEvents.add(watched);
    }

    public synchronized void removeWatchedVideo(String videoId, String tabId) {
        WatchedResponse watched = new WatchedResponse(videoId, tabId, null);
        watchedVideos.remove(watched);
        watchedEvents.removeAll(Collections.singleton(watched));
    }

    /**
     * True for a collection or video that is listed but not published yet ("coming soon").
     */
    public boolean isSetContainItemId(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return false;
        }
        Tab tab = LVATabUtilities.vidAppTabs.get(itemId);
        if (tab != null) {
            return !tab.isPublished();
        }
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        return video != null && !video.isPublished();
    }
}
