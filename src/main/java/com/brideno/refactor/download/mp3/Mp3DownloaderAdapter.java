package com.brideno.refactor.download.mp3;

import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * v1 dùng /PackageName+ resource_id
 * v2 dùng /PackageName+ resource_id_parent + resource_id
 */
class Mp3DownloaderAdapter extends RefactorMp3Downloader {
    /**
     * A separate plain Mp3Downloader, used here only for its paths and deletes in the
     * Config.getOldPathDownloadedMp3 directory.
     */
    private Mp3Downloader mp3Downloader = new Mp3Downloader();

    public boolean deleteDownloaded(IParamDownload param) {
        mp3Downloader.deleteDownloaded(param);
        // Removes files from both directories, the old one first, so super's getDownloadFile finds
        // nothing left to move.
        super.deleteDownloaded(param);
        if (getLayout(param) != null) {
            getLayout(param).updatePending();
        }
        return true;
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
    public File getDownloadFile(IParamDownload param) {
        // A file still in the old directory is renamed into the parent-specific one on first
        // lookup; both branches return a path in the new directory.
        File oldFileDownload = mp3Downloader.getDownloadFile(param);
        if (oldFileDownload.exists()) {
            return moveToNewPath(oldFileDownload, param);
        }
        return super.getDownloadFile(param);
    }

    private File moveToNewPath(File oldFileDownload, IParamDownload param) {
        File newFileDownload = createdRealFile(param);
        oldFileDownload.renameTo(newFileDownload);
        return newFileDownload;
    }
}
