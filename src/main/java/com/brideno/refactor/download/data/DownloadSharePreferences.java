/*
 * Declares the persisted bookkeeping for downloads: a timestamp per root collection and a status
 * string per collection, video and resource id, with each group cleared or removed separately.
 */
package com.brideno.refactor.download.data;

import java.util.Map;

public interface DownloadSharePreferences {
    void addRootCollection(String collectionId);
    int getTimeCreatedRootCollection(String collectionId);
    void addPendingCollections(String id, String status);
    void addPendingVideos(String id, String status);
    void addPendingResource(String id, String status);
    void clearDataRootCollection();
    void clearDataCollection();
    void clearDataResource();
    void clearDataVideo();
    String getStatusCollection(String id);

    boolean removeRootCollection(String id);
    boolean removeCollection(String id );
    boolean removeVideo(String id);
    boolean removeResource(String id);
    Map<String, ?> getAllRootDownloadedCollection();

    String getStatusVideo(String id);

    String getStatusResource(String id);

    /**
     * Returns the one shared instance held by DownloadSharePreferencesImpl, which is created when
     * that class loads.
     */
    static DownloadSharePreferences getInstance() {
        return DownloadSharePreferencesImpl.downloadSharePreferences;
    }
}
