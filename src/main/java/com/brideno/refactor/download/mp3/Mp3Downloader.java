/*
 * Tracks mp3 downloads and binds each one to an optional on-screen DownloadMp3Layout. Running
 * Mp3Task objects sit in the inherited downloadFileAsyncs map keyed by download id, and layouts
 * sit in mp3LayoutMaps keyed by getKeyMap. Status is decided in a fixed order: a running task
 * first, then the finished file on disk, then the resource status stored in
 * DownloadSharePreferences. getInstance hands out an Mp3DownloaderAdapter, so the shared instance
 * overrides the path methods written here for the Config.getOldPathDownloadedMp3 directory.
 */
package com.brideno.refactor.download.mp3;

import android.text.TextUtils;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Mp3Downloader extends BaseHandleDownloader<Mp3Task> {

    /**
     * Holds one layout per key; binding a new layout replaces the old one.
     */
    private final Map<String, DownloadMp3Layout> mp3LayoutMaps = new HashMap<>();
    private static Mp3Downloader instance;


    public static Mp3Downloader getInstance() {
        if (instance == null) {
            // The shared instance is an Mp3DownloaderAdapter, which resolves files across both
            // storage directories.
            instance = new Mp3DownloaderAdapter();
        }
        return instance;
    }

    public void setLayout(DownloadMp3Layout layout, IParamDownload param) {
        if (layout == null || param == null) {
            return;
        }
        if (this.mp3LayoutMaps.get(param.getKeyMap()) != null) {
            mp3LayoutMaps.remove(param.getKeyMap());
        }
        mp3LayoutMaps.put(param.getKeyMap(), layout);
        // Refreshes the layout straight away so it shows the current state instead of waiting for
        // the next progress event.
        updateStatusLayout(layout, param);
    }

    public DownloadMp3Layout getLayout(IParamDownload param) {
        if (param == null) {
            return null;
        }
        return this.mp3LayoutMaps.get(param.getKeyMap());
    }

    public boolean isDownloadingResource(String resourceId) {
        return downloadFileAsyncs.get(resourceId) != null;
    }

    private void updateStatusLayout(DownloadMp3Layout layout, IParamDownload param) {
        Mp3Task task = downloadFileAsyncs.get(param.getDownloadId());
        File realFile = this.getDownloadFile(param);
        // A file on disk counts as complete only when no task is writing it. A running task gets
        // the param refreshed and its progress shown. Otherwise a stored "waiting" status shows as
        // downloading, and anything else, including "" for a missing entry, shows as pending.
        if (realFile.exists() && task == null) {
            layout.updateCompleted();
        } else if (task != null) {
            // Mp3Task.setParam accepts the param only when the ids match, so the task keeps
            // reporting under the same resource.
            task.setParam(param);
            layout.updateDownloading();
            layout.updatePercentProgressBar(task.getProgress());
        } else {
            String status = DownloadSharePreferences.getInstance().getStatusResource(param.getDownloadId());
            if (!TextUtils.isEmpty(status) && status.equals("waiting")) {
                layout.updateDownloading();
            } else {
                layout.updatePending();
            }
        }

    }

    @Override
    protected Mp3Task getDownloadTask(IParamDownload param) {
        return new Mp3Task(param);
    }

    @Override
    public boolean hasDownloaded(IParamDownload param) {
        File realFile = this.getDownloadFile(param);
        if (realFile != null && realFile.exists()) {
            return true;
        }
        return false;
    }


    @Override
    public DownloadStatus getDownloadStatus(IParamDownload paramDownload) {
        if (downloadFileAsyncs.get(paramDownload.getDownloadId()) != null) {
            return DownloadStatus.DOWNLOADING;
        } else if (hasDownloaded(paramDownload)) {
            return DownloadStatus.DOWNLOADED;
        } else {
            String status = DownloadSharePreferences.getInstance().getStatusResource(paramDownload.getDownloadId());
            // Any non-empty status other than "waiting" counts as DOWNLOADED, whereas
            // updateStatusLayout shows such a resource as pending. A missing entry reads as "" and
            // ends at PENDING.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("waiting")) {
                    return DownloadStatus.DOWNLOADING;
                } else {
                    return DownloadStatus.DOWNLOADED;
                }
            }
        }
        return DownloadStatus.PENDING;
    }

    @Override
    public boolean deleteDownloaded(IParamDownload param) {
        if (param == null) {
            return false;
        }

        File realFile = this.getDownloadFile(param);
        if (realFile.exists()) {
            // Delete results are ignored, and any non-null param returns true.
            realFile.delete();
        }

        File tempFile = this.getTempFile(param);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        return true;
    }

    @Override
    public boolean cancelDownload(IParamDownload param) {
        if (param == null) {
            return false;
        }
        DownloadFileAsync task = downloadFileAsyncs.get(param.getDownloadId());
        if (task != null) {
            if (!task.isCancelled()) {
                // cancel(true) allows the running transfer to be interrupted; a task that is
                // already cancelled is only removed.
                task.cancel(true);
            }
            downloadFileAsyncs.remove(param.getDownloadId());
            // Files are deleted only when a task was running; the stored status is cleared and the
            // cancel event fired in every case.
            deleteDownloaded(param);
        }
        DownloadSharePreferences.getInstance().removeResource(param.getDownloadId());
        LVADownloadManager.getInstance().triggerDownloadCanceled(param);
        return true;
    }

    @Override
    public File getDownloadFile(IParamDownload param) {
        // The finished file is "<downloadId>.mp3" in getDirStorage, and the temp file is
        // "<downloadId>_temp" beside it.
        return getFile(param.getDownloadId() + getExtension(), getDirStorage(param));
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return getFile(param.getDownloadId() + "_temp", getDirStorage(param));
    }

    @Override
    public File createdRealFile(IParamDownload param) {
        return createFile(param.getDownloadId() + getExtension(), getDirStorage(param));
    }

    @Override
    public File createdTempFile(IParamDownload param) {
        return createFile(param.getDownloadId() + "_temp", getDirStorage(param));
    }

    @Override
    public String getExtension() {
        return ".mp3";
    }

    @Override
    public String getDirStorage(IParamDownload param) {
        // The param is ignored here, so every mp3 shares one directory.
        return Config.getOldPathDownloadedMp3();
    }

    /**
     * chỉ gỡ bỏ link xás định giữa mp3 layout với param download ko gọi hdd gì cả
     *
     * @param param
     */
    public void removeDownloadMp3Layout(IParamDownload param) {
        if (param == null) {
            return;
        }
        mp3LayoutMaps.remove(param.getKeyMap());
    }

    public void updateStatusPreviousDownloadMp3Layout(IParamDownload param) {
        if (param == null) {
            return;
        }
        // Looks up by download id, which equals getKeyMap under its default.
        DownloadMp3Layout downloadMp3Layout = mp3LayoutMaps.get(param.getDownloadId());
        if (downloadMp3Layout != null) {
            updateStatusLayout(downloadMp3Layout, param);
        }
    }
}
