/*
 * Downloads subtitle files into a subtitles folder under the video's download directory, and lets
 * them be cancelled or deleted. The lazily created singleton runs the fetches one at a time on a
 * single background thread. tasks, guarded by the instance lock, holds one entry per pending file
 * path with a cancelled flag. startDownload adds the entry; the worker skips a cancelled or
 * already stored file and removes the entry when done. cancelDownload sets the flag and deletes
 * any file already there.
 */
package com.brideno.refactor.handler.download;

import android.text.TextUtils;

import com.brideno.core.File;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a copy of a video's subtitle files beside the downloaded video, so the player can show
 * them offline. Each subtitle is fetched on a background thread.
 */
public class SubtitleHandler {
    private static SubtitleHandler instance;
    /**
     * A single thread, so fetches run one after another in the order requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Paths being fetched, mapped to whether the fetch was cancelled meanwhile.
     */
    private final Map<String, Boolean> tasks = new HashMap<>();

    private SubtitleHandler() {
    }

    public static SubtitleHandler getInstance() {
        if (instance == null) {
            instance = new SubtitleHandler();
        }
        return instance;
    }

    /**
     * Builds the path as the video's download directory from Config followed by a subtitles
     * subfolder.
     */
    private static String getDir(File subtitle) {
        return Config.getNewPathStorageDownloadedVideos(subtitle.getVideoId()) + java.io.File.separator + "subtitles";
    }

    public java.io.File getDownloadFile(File subtitle) {
        if (subtitle == null) {
            return null;
        }
        return new java.io.File(getDir(subtitle), subtitle.getSaveSubtitleName());
    }

    public synchronized void startDownload(final File subtitle) {
        if (subtitle == null || TextUtils.isEmpty(subtitle.getUrl())) {
            return;
        }
        // The target file's absolute path keys the task, so two subtitle objects for the same file
        // share one entry.
        final String key = getDownloadFile(subtitle).getAbsolutePath();
        // A second request for a file still pending clears any cancel flag instead of queueing
        // another fetch.
        if (tasks.containsKey(key)) {
            tasks.put(key, false);
            return;
        }
        final FileDownloader downloader = new FileDownloader(subtitle.getSaveSubtitleName(), subtitle.getUrl(), getDir(subtitle));
        tasks.put(key, false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The flag is checked at the start, so a cancel made before the worker reaches
                // this task skips the network. A file already on disk is not fetched again.
                if (!isCancelled(key) && downloader.getFileFromStorage() == null) {
                    downloader.downloadFile();
                }
                synchronized (SubtitleHandler.this) {
                    // A cancel that came while downloading removes what was written.
                    if (tasks.remove(key)) {
                        new java.io.File(key).delete();
                    }
                }
            }
        });
    }

    /**
     * A path with no entry counts as not cancelled.
     */
    private synchronized boolean isCancelled(String key) {
        return Boolean.TRUE.equals(tasks.get(key));
    }

    public synchronized void cancelDownload(File subtitle) {
        if (subtitle == null) {
            return;
        }
        java.io.File file = getDownloadFile(subtitle);
        // Only pending entries are flagged, and the worker then deletes whatever it wrote. The
        // file on disk is deleted either way.
        if (tasks.containsKey(file.getAbsolutePath())) {
            tasks.put(file.getAbsolutePath(), true);
        }
        file.delete();
    }

    public synchronized void deleteDownload(File subtitle) {
        cancelDownload(subtitle);
    }
}
