/*
 * A lazily created singleton that routes download outcomes to CollectionDownloader by data type.
 * Videos and resources are forwarded only when DownloadSharePreferences holds a non-empty status
 * for their id; collections are always forwarded. A cancel checks only the stored video status,
 * notifies, then deletes that stored entry.
 */
package com.brideno.refactor.download;

import android.text.TextUtils;

import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.data.IParamDownload;

public class LVADownloadManager {
    /**
     * Public and null until the first getInstance call creates it.
     */
    public static LVADownloadManager instance;

    private LVADownloadManager() {
    }

    public static LVADownloadManager getInstance() {
        if (instance == null) {
            instance = new LVADownloadManager();
        }

        return instance;
    }

    public void triggerDownloaded(IParamDownload paramDownload, int status) {
        // A null parameter is ignored, so callers need not check it.
        if (paramDownload == null) {
            return;
        }
        switch (paramDownload.getDataDownloadType()) {
            case VIDEO:
                // A missing or empty stored status means the id is not tracked, so the outcome is
                // dropped.
                if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(paramDownload.getDownloadId()))) {
                    CollectionDownloader.getInstance().onVideoDownloaded(paramDownload, status);
                }

                break;
            case RESOURCE:
                if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusResource(paramDownload.getDownloadId()))) {
                    CollectionDownloader.getInstance().onResourceDownloaded(paramDownload, status);
                }
                break;
            case COLLECTION:
                CollectionDownloader.getInstance().onCollectionDownloaded(paramDownload, status);
                break;
        }
    }

    public void triggerDownloadCanceled(IParamDownload paramDownload) {
        if (paramDownload == null) {
            return;
        }
        if (!TextUtils.isEmpty(DownloadSharePreferences.getInstance().getStatusVideo(paramDownload.getDownloadId()))) {
            CollectionDownloader.getInstance().onVideoCanceled(paramDownload);
            // Removal comes after the notification, so a repeated cancel for the same id finds no
            // status and does nothing.
            DownloadSharePreferences.getInstance().removeVideo(paramDownload.getDownloadId());
        }
    }
}
