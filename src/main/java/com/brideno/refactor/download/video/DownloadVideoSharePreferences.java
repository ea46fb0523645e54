/*
 * Singleton key-value store, built on BaseSharePreferences, that maps a video id to the URL its
 * download was started from. VideoDownloadTask reads it to decide whether to resume and clears it
 * when a download ends.
 */
package com.brideno.refactor.download.video;

import android.text.TextUtils;

import com.brideno.config.BaseSharePreferences;
import com.brideno.core.LVATabUtilities;

public class DownloadVideoSharePreferences extends BaseSharePreferences{

    private static DownloadVideoSharePreferences instance;

    /**
     * Created on first call and then reused.
     */
    public static DownloadVideoSharePreferences getInstance() {
        if (instance == null) {
            instance = new DownloadVideoSharePreferences();
        }
        return instance;
    }

    private DownloadVideoSharePreferences() {

    }

    /**
     * Evaluated during construction, so LVATabUtilities.context must be set before the first
     * getInstance call.
     */
    private final String eventTable = LVATabUtilities.context.getPackageName() + "download_video_table";

    @Override protected String getNameTable() {
        return eventTable;
    }

    public void addStoreDownloadVideo(String key, String value){
        storeString(key, value);
    }

    public String getStoreURLVideo(String key){
        return getString(key);
    }

    /**
     * A key counts as present only when its stored value is non-empty.
     */
    public boolean isContain(String key){
        String url = getStoreURLVideo(key);
        return !TextUtils.isEmpty(url);
    }

    public void clearDownloadVideo(String key){
        clear(key);
    }
}
