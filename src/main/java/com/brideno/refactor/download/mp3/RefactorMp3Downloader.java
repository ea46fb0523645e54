/*
 * Stores each mp3 under the directory that Config.getNewPathDownloadedMp3 builds from the param's
 * parent id, and reuses Mp3Downloader for file naming, creation and cancelling.
 */
package com.brideno.refactor.download.mp3;

import com.brideno.helper.Config;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * v1 dùng /PackageName+ resource_id
 * v2 dùng /PackageName+ resource_id_parent + resource_id
 */
class RefactorMp3Downloader extends Mp3Downloader {

    @Override
    public boolean deleteDownloaded(IParamDownload param) {
        // this.getDownloadFile dispatches to a subclass override when there is one, so in the
        // shared Mp3DownloaderAdapter it may first move an old-directory file here before deleting
        // it.
        File realFile = this.getDownloadFile(param);
        if (realFile.exists()) {
            realFile.delete();
        }
        File tempFile = this.getTempFile(param);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // Returns false even after deleting; Mp3DownloaderAdapter ignores this result and returns
        // true itself.
        return false;
    }

    @Override
    public boolean startDownload(IParamDownload param) {
        return super.startDownload(param);
    }

    @Override
    public boolean cancelDownload(IParamDownload param) {
        return super.cancelDownload(param);
    }

    @Override
    public boolean hasDownloaded(IParamDownload param) {
        // Always false here; Mp3DownloaderAdapter overrides this with a real file check.
        return false;
    }

    @Override
    public File getDownloadFile(IParamDownload param) {
        return getFile(param.getDownloadId() + getExtension(), getDirStorage(param));
    }


    @Override
    public File createdRealFile(IParamDownload param) {
        return super.createdRealFile(param);
    }

    @Override
    public File createdTempFile(IParamDownload param) {
        return super.createdTempFile(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return super.getTempFile(param);
    }


    @Override
    public String getExtension() {
        return super.getExtension();
    }

    @Override
    public String getDirStorage(IParamDownload param) {
        // For example, parent "p1" and download "r9" give "r9.mp3" inside the directory built for
        // "p1".
        return Config.getNewPathDownloadedMp3(param.getParentId());
    }
}
