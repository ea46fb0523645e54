package com.brideno.refactor.download;

import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * What every file downloader offers for one item described by its download parameters.
 */
public interface BaseDownloader {
    boolean startDownload(IParamDownload paramDownload);

    boolean hasDownloaded(IParamDownload paramDownload);

    DownloadStatus getDownloadStatus(IParamDownload paramDownload);

    boolean deleteDownloaded(IParamDownload paramDownload);

    boolean cancelDownload(IParamDownload paramDownload);

    File getDownloadFile(IParamDownload paramDownload);
}
