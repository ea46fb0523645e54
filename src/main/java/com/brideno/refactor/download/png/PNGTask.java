/*
 * Binds the generic file download task to the PNGDownloader singleton. The temp file, the final
 * file, the callback and the task registry all come from it, keyed by the download id.
 */
package com.brideno.refactor.download.png;

import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * Downloads one image into PNGDownloader's folder and reports to the callback registered there
 * under the download id.
 */
public class PNGTask extends DownloadFileAsync {

    public PNGTask(IParamDownload paramDownload) {
        super(paramDownload);
    }

    @Override
    public File getTempFile(IParamDownload paramDownload) {
        return PNGDownloader.getInstance().createdTempFile(paramDownload);
    }

    @Override
    public File getRealFile(IParamDownload paramDownload) {
        return PNGDownloader.getInstance().createdRealFile(paramDownload);
    }

    @Override
    protected DownloadCallback getDownloadCallback() {
        return PNGDownloader.getInstance().getDownloadCallback(getParam().getDownloadId());
    }

    @Override
    protected void customPostExecute(String exception) {
        // Unlike the PDF task, success only drops the task from the registry and does not reload
        // the downloads list.
        PNGDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
    }

    @Override
    protected void customErrorExecute(String exception) {
        PNGDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
    }
}
