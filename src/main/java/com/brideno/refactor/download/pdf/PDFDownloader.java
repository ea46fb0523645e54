/*
 * Manages PDF downloads through one shared instance built on BaseHandleDownloader. The parent id
 * chooses the storage directory, and the last segment of the URL names the final file; the
 * temporary file uses the same name with a "temp_" prefix. The status check looks at the running
 * tasks in downloadFileAsyncs, then the file on disk, then a status string kept in
 * DownloadSharePreferences. Deletion removes both the file and that stored status.
 */
package com.brideno.refactor.download.pdf;

import android.text.TextUtils;

import com.brideno.core.Utilities;
import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

public class PDFDownloader extends BaseHandleDownloader<PDFDownloadTask> {
    /**
     * Created when the class loads, so getInstance never returns null and every caller works on
     * the same downloadFileAsyncs map.
     */
    private static final PDFDownloader instance = new PDFDownloader();

    public static PDFDownloader getInstance() {
        return instance;
    }

    @Override
    public boolean hasDownloaded(IParamDownload paramDownload) {
        // The PDF counts as downloaded exactly when its final file exists; the temp file is never
        // checked here.
        return getDownloadFile(paramDownload).exists();
    }

    @Override
    public DownloadStatus getDownloadStatus(IParamDownload paramDownload) {

        // The checks run in priority order and the first match wins: a running task found by
        // parent id, then the file on disk, then the stored status.
        DownloadFileAsync current = downloadFileAsyncs.get(paramDownload.getParentId());
        if (current != null) {
            return DownloadStatus.DOWNLOADING;
        }

        if (hasDownloaded(paramDownload)) {
            return DownloadStatus.DOWNLOADED;
        }
        // A stored "waiting" reads as still downloading, and any other non-empty value reads as
        // downloaded. A null or empty value falls through, so no task, no file and nothing stored
        // gives PENDING.
        String status = DownloadSharePreferences.getInstance().getStatusResource(paramDownload.getDownloadId());
        if (!TextUtils.isEmpty(status)) {
            final String waiting = "waiting";
            if (status.equals(waiting)) {
                return DownloadStatus.DOWNLOADING;
            } else {
                return DownloadStatus.DOWNLOADED;
            }
        }

        return DownloadStatus.PENDING;
    }

    /**
     * Deletes a downloaded PDF:
     *      -> delete the file
     *      -> remove the cached status in SharePreference
     *      -> trigger canceling the download
     *      -> reload the list of downloads
     * Always returns false.
     */
    @Override
    public boolean deleteDownloaded(IParamDownload paramDownload) {
        // A null parameter returns before anything is touched, so the stored status and the
        // download list stay as they were.
        if (paramDownload == null) {
            return false;
        }
        File file = getDownloadFile(paramDownload);
        if (file.exists()) {
            file.delete();
        }
        DownloadSharePreferences.getInstance().removeResource(paramDownload.getDownloadId());
        LVADownloadManager.getInstance().triggerDownloadCanceled(paramDownload);
        Utilities.reloadDownloadFragment();
    return false;
    }

    @Override
    protected PDFDownloadTask getDownloadTask(IParamDownload paramDownload) {
        return new PDFDownloadTask(paramDownload);
    }

    @Override
    public boolean cancelDownload(IParamDownload paramDownload) {
        String downloadId = paramDownload.getDownloadId();

        // The task is looked up and removed by download id. When no task is found nothing happens,
        // and the result is false in both cases.
        DownloadFileAsync asyncTask = downloadFileAsyncs.get(downloadId);
        if (asyncTask != null) {
            if (!asyncTask.isCancelled()) {
                // Passing true lets cancel interrupt the running task. A task that is already
                // cancelled is only removed from the map.
                asyncTask.cancel(true);
            }
            downloadFileAsyncs.remove(downloadId);
        }

    return false;
    }


    @Override
    public File getDownloadFile(IParamDownload paramDownload) {
        return getFile(getRealNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }


    @Override
    public File getTempFile(IParamDownload paramDownload) {
        // Same directory and name with a "temp_" prefix, so an unfinished download is never taken
        // for the finished file by hasDownloaded.
        return getFile(getTempNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }

    @Override
    public File createdRealFile(IParamDownload paramDownload) {
        // Same path as getDownloadFile, but it goes through createFile instead of getFile.
        return createFile(getRealNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }

    @Override
    public File createdTempFile(IParamDownload paramDownload) {
        return createFile(getTempNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }

    @Override
    public String getDirStorage(IParamDownload paramDownload) {
        return Config.getPathStorageDownloadedPdf(paramDownload.getParentId());
    }

    private String getTempNameFile(String urlFile) {
        if (TextUtils.isEmpty(urlFile)) {
            return "";
        }
        // String.split drops trailing empty strings, so a URL ending in "/" uses the segment
        // before it, e.g. "a/b/" gives "temp_b". A query string stays part of the name.
        String[] split = urlFile.split("/");
        int size = split.length;
        String nameResource = split[size - 1];
        String nameFile = "temp_" + nameResource;
        return nameFile;
    }

    private String getRealNameFile(String urlFile) {
        if (TextUtils.isEmpty(urlFile)) {
            return "";
        }
        String[] split = urlFile.split("/");
        int size = split.length;
        String nameFile = split[size - 1];
        return nameFile;
    }

    @Override
    public String getExtension() {
        // The file names built above do not use this value; they keep whatever ending the URL has.
        return ".pdf";
    }

}
