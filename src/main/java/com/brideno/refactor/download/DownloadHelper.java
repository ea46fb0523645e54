package com.brideno.refactor.download;

import android.text.TextUtils;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.SharedPreferences;

import java.util.Collection;
import java.util.HashMap;

/**
 * Picks which of a video's files to download, following the download quality setting.
 */
public class DownloadHelper {

    /**
     * The file with the highest resolution not above the setting (1080 by default); when every
     * file is above it, the lowest one. Files without a numeric resolution or URL are skipped, so
     * null comes back when none is left.
     */
    public static File getFileFollowQualityFromDefaultDownloadSetting(Collection<File> files) {
        if (files == null) {
            return null;
        }
        int quality = SharedPreferences.getDefaultQuality(LVATabUtilities.context);
        File below = null;
        File above = null;
        for (File file : files) {
            int resolution = file.getResolution();
            if (resolution <= 0 || TextUtils.isEmpty(file.getUrl())) {
                continue;
            }
            if (resolution <= quality) {
                if (below == null || below.getResolution() < resolution) {
                    below = file;
                }
            } else if (above == null || above.getResolution() > resolution) {
                above = file;
            }
        }
        return below != null ? below : above;
    }

    /**
     * Adds the fetched files to the video's file map, keyed as the players key them.
     */
    public static void saveFileToVideo(Video video, Collection<File> files) {
        if (video == null || files == null) {
            return;
        }
        if (video.getFiles() == null) {
            video.setFiles(new HashMap<String, File>());
        }
        for (File file : files) {
            video.getFiles().put(file.getKeySaveMap(), file);
        }
    }
}
