/*
 * Manages image downloads through one shared instance, using the same file scheme as
 * PDFDownloader. The parent id picks the image directory, the URL's last segment names the final
 * file, and a "temp_" prefix names the temporary one. Status is decided by the running task map,
 * then the file on disk, then the stored status string, in that order. PhotoViewer registers its
 * callback here and starts, cancels and reads downloads through this class.
 */
package com.brideno.refactor.download.png;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.refactor.download.BaseHandleDownloader;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

public class PNGDownloader extends BaseHandleDownloader<PNGTask> {
    /**
     * Built when the class loads, so PhotoViewer and every other caller work with the same
     * instance and the same task map.
     */
    private static final PNGDownloader instance = new PNGDownloader();
    public static PNGDownloader getInstance() {
        return instance;
    }
    @Override
    public boolean hasDownloaded(IParamDownload paramDownload) {
        File mFile = getDownloadFile(paramDownload);
        // A null file counts as not downloaded instead of raising an exception.
        if (mFile == null) {
            return false;
        }
        return mFile.exists();
    }

    @Override
    public DownloadStatus getDownloadStatus(IParamDownload paramDownload) {
        // A running task for the parent id wins over everything else. After that come the file on
        // disk and then the stored status.
        DownloadFileAsync current = downloadFileAsyncs.get(paramDownload.getParentId());
        if (current != null) {
            return DownloadStatus.DOWNLOADING;
        }
        if (hasDownloaded(paramDownload)) {
            return DownloadStatus.DOWNLOADED;
        }
        // A stored "waiting" means still downloading, and any other non-empty string means
        // downloaded. Null or empty gives PENDING.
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

    @Override
    public boolean deleteDownloaded(IParamDownload paramDownload) {
        boolean isSuccess = false;
        if (paramDownload == null) {
            return false;
        }
        File file = getDownloadFile(paramDownload);
        // The stored status is removed and the cancel is triggered before the file is touched.
        // Both therefore happen even when the file is missing or cannot be deleted.
        DownloadSharePreferences.getInstance().removeResource(paramDownload.getDownloadId());
        LVADownloadManager.getInstance().triggerDownloadCanceled(paramDownload);
        // Returns true only when the file existed and File.delete reported success. A missing file
        // gives false.
        if (file.exists()) {
            if (file.delete())
                isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    protected PNGTask getDownloadTask(IParamDownload paramDownload) {
        return new PNGTask(paramDownload);
    }
    @Override
    public boolean cancelDownload(IParamDownload paramDownload) {

        String downloadId = paramDownload.getDownloadId();
        // Looked up by download id. The entry leaves the map only when this call performs the
        // cancel, and the result is true in every case, including when no task exists.
        DownloadFileAsync asyncTask = downloadFileAsyncs.get(downloadId);
        if (asyncTask != null) {
            if (!asyncTask.isCancelled()) {
                asyncTask.cancel(true);
                downloadFileAsyncs.remove(downloadId);
            }
        }
        return true;
    }

    @Override
    public File getDownloadFile(IParamDownload paramDownload) {
        return getFile(getRealNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }
    @Override
    public File getTempFile(IParamDownload paramDownload) {
        return getFile(getTempNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }

    @Override
    public File createdRealFile(IParamDownload paramDownload) {
        return createFile(getRealNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }
    @Override
    public File createdTempFile(IParamDownload paramDownload) {
        return createFile(getTempNameFile(paramDownload.getUrlPlay()), getDirStorage(paramDownload));
    }

    @Override
    public String getDirStorage(IParamDownload paramDownload) {
        // Images live under a directory chosen by parent id, so items of one parent share a folder
        // and are told apart by their URL file names.
        return Config.getBasePathDownloadedImage(paramDownload.getParentId());
    }

    private String getTempNameFile(String urlFile) {
        if (TextUtils.isEmpty(urlFile)) {
            return "";
        }
        // Same naming rule with a "temp_" prefix, e.g. "temp_photo.png", which keeps partial data
        // apart from the file that hasDownloaded checks.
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
        // Empty, because the name already carries whatever extension the URL has.
        return "";
    }
}
