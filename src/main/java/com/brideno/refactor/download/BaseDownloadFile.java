/*
 * An AsyncTask base that carries the download parameters for its run. Subclasses supply the
 * callback that receives progress and results, and setParam can replace the parameters.
 */
package com.brideno.refactor.download;

import android.os.AsyncTask;

import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;

public abstract class BaseDownloadFile<P, T, R> extends AsyncTask<P, T, R> {
    private IParamDownload param;
    public BaseDownloadFile(IParamDownload param) {
        this.param = param;
    }
    protected abstract DownloadCallback getDownloadCallback();

    public IParamDownload getParam() {
        return param;
    }

    public void setParam(IParamDownload param) {
        this.param = param;
    }
}
