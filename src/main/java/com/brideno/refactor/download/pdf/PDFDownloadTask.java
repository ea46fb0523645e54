/*
 * Binds the generic file download task to the PDFDownloader singleton. The temp file, the final
 * file, the callback and the task registry all come from it, keyed by the item's download id.
 */
package com.brideno.refactor.download.pdf;

import com.brideno.core.Utilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

/**
 * Downloads one PDF into PDFDownloader's folder and reports to the callback registered there under
 * the download id.
 */
public class PDFDownloadTask extends DownloadFileAsync {

    public PDFDownloadTask(IParamDownload paramDownload) {
        super(paramDownload);
    }

    @Override
    public File getTempFile(IParamDownload paramDownload) {
        return PDFDownloader.getInstance().createdTempFile(paramDownload);
    }

    @Override
    public File getRealFile(IParamDownload paramDownload) {
        return PDFDownloader.getInstance().createdRealFile(paramDownload);
    }

    @Override
    protected DownloadCallback getDownloadCallback() {
        return PDFDownloader.getInstance().getDownloadCallback(getParam().getDownloadId());
    }

    @Override
    protected void customPostExecute(String exception) {
        // On success the task leaves the downloader's registry and the downloads list is reloaded.
        // The error path below only drops the registry entry, with no reload.
        PDFDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        Utilities.reloadDownloadFragment();
    }

    @Override
    protected void customErrorExecute(String exception) {
        PDFDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
    }
}
