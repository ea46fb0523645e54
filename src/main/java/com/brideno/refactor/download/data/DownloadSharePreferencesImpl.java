/*
 * Persists download bookkeeping in four separate Android SharedPreferences files, keyed by id:
 * collection statuses, video statuses, resource statuses and root-collection creation times. Each
 * public method names its file and delegates to the nested CollectionSharePreferences helper. That
 * helper reopens the file from LVATabUtilities.mainActivity on every call, so mainActivity must be
 * set before any use. Writes go through apply, which updates the in-memory values at once and
 * saves to disk in the background. Reads never return null for a missing id: strings come back as
 * "" and ints as 0.
 */
package com.brideno.refactor.download.data;

import android.app.Activity;
import android.content.SharedPreferences;

import com.brideno.core.LVATabUtilities;

import java.util.Calendar;
import java.util.Map;

public class DownloadSharePreferencesImpl implements DownloadSharePreferences {

    private static final String DOWNLOAD_COLLECTION_DATA = "collection_download";
    private static final String DOWNLOAD_VIDEOS_DATA = "video_download";
    private static final String DOWNLOAD_RESOURCE_DATA = "resource_download";
    private static final String ROOT_DOWNLOAD_COLLECTION_DATA = "root_collection_download";
    /**
     * Built eagerly; this is the singleton that DownloadSharePreferences.getInstance returns.
     */
    static DownloadSharePreferences downloadSharePreferences = new DownloadSharePreferencesImpl();

    @Override
    public Map<String, ?> getAllRootDownloadedCollection() {
        // Maps each root collection id to the Integer stored by addRootCollection.
        return CollectionSharePreferences.getAll(ROOT_DOWNLOAD_COLLECTION_DATA);
    }

    @Override
    public String getStatusCollection(String CollectionId) {
        return CollectionSharePreferences.getString(DOWNLOAD_COLLECTION_DATA, CollectionId);
    }

    @Override
    public void addRootCollection(String CollectionId) {
        // The cast narrows the current time in milliseconds to int, so only its low 32 bits are
        // stored and the number can be negative.
        CollectionSharePreferences.storeInt(ROOT_DOWNLOAD_COLLECTION_DATA, CollectionId, (int) Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public int getTimeCreatedRootCollection(String CollectionId) {
        // Yields 0 when the id was never added.
        return CollectionSharePreferences.getInt(ROOT_DOWNLOAD_COLLECTION_DATA, CollectionId);
    }

    @Override
    public void addPendingResource(String videoId, String status) {
        CollectionSharePreferences.storeString(DOWNLOAD_RESOURCE_DATA, videoId, status);
    }

    @Override
    public String getStatusResource(String videoId) {
        return CollectionSharePreferences.getString(DOWNLOAD_RESOURCE_DATA, videoId);
    }

    @Override
    public String getStatusVideo(String videoId) {
        return CollectionSharePreferences.getString(DOWNLOAD_VIDEOS_DATA, videoId);
    }

    @Override
    public boolean removeRootCollection(String id) {
        CollectionSharePreferences.remove(ROOT_DOWNLOAD_COLLECTION_DATA, id);
        // Returns true in every case, since apply gives no result to pass on.
        return true;
    }

    @Override
    public boolean removeCollection(String id) {
        CollectionSharePreferences.remove(DOWNLOAD_COLLECTION_DATA, id);
        return true;
    }

    @Override
    public boolean removeVideo(String id) {
        CollectionSharePreferences.remove(DOWNLOAD_VIDEOS_DATA, id);
        return true;
    }

    @Override
    public boolean removeResource(String id) {
        CollectionSharePreferences.remove(DOWNLOAD_RESOURCE_DATA, id);
        return true;

    }

    @Override
    public void clearDataRootCollection() {
        // Drops every entry in the root-collection file, not just a single id.
        CollectionSharePreferences.clear(ROOT_DOWNLOAD_COLLECTION_DATA);
    }

    @Override
    public void clearDataVideo() {
        CollectionSharePreferences.clear(DOWNLOAD_VIDEOS_DATA);
    }

    @Override
    public void clearDataResource() {
        CollectionSharePreferences.clear(DOWNLOAD_RESOURCE_DATA);
    }

    @Override
    public void clearDataCollection() {
        CollectionSharePreferences.clear(DOWNLOAD_COLLECTION_DATA);
    }

    @Override
    public void addPendingVideos(String videoId, String status) {
        CollectionSharePreferences.storeString(DOWNLOAD_VIDEOS_DATA, videoId, status);
    }

    @Override
    public void addPendingCollections(String videoId, String status) {
        CollectionSharePreferences.storeString(DOWNLOAD_COLLECTION_DATA, videoId, status);
    }

    /**
     * Static helpers that open a named preferences file on each call; every helper takes the file
     * name first, then the key.
     */
    static abstract class CollectionSharePreferences {


        protected static SharedPreferences getSharedPreferences(String nameTable) {
            // MODE_PRIVATE keeps the file readable only by this app.
            return LVATabUtilities.mainActivity.getSharedPreferences(nameTable, Activity.MODE_PRIVATE);
        }

        private static void storeBoolean(String nameTable, String Id, boolean status) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            sharedPreference.edit().putBoolean(Id, status).apply();
        }

        private static boolean getBoolean(String nameTable, String Id) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            // Absent keys read as false.
            return sharedPreference.getBoolean(Id, false);
        }

        public static void storeString(String nameTable, String value, String key) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            // Despite the names, the argument called value is the preference key and key is the
            // stored string, so callers pass the id and then the status.
            sharedPreference.edit().putString(value, key).apply();
        }

        public static void storeInt(String nameTable, String value, int key) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            // Same order as storeString: the second argument is the key and the third is the
            // stored int.
            sharedPreference.edit().putInt(value, key).apply();
        }

        public static String getString(String nameTable, String Id) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            // A missing id yields "", which the status checks treat as having no status.
            return sharedPreference.getString(Id, "");
        }

        public static int getInt(String nameTable, String Id) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            return sharedPreference.getInt(Id, 0);
        }

        public static Map<String, ?> getAll(String nameTable) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            return sharedPreference.getAll();
        }

        public static void remove(String nameTable, String Id) {
            SharedPreferences sharedPreference = getSharedPreferences(nameTable);
            sharedPreference.edit().remove(Id).apply();
        }

        public static void clear(String namTable) {
            // Removes all keys in the named file in a single edit.
            getSharedPreferences(namTable).edit().clear().apply();
        }
    }
}
