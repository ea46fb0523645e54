package com.brideno.refactor.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Starts download tasks and keeps two maps keyed by download id: running tasks, and weakly held
 * callbacks. startDownload refuses an id that already has a task, asks the subclass for a task,
 * and runs it on the shared AsyncTask pool. Launch failures are reported to whatever callback is
 * registered for that id. A screen can attach later through setDownloadCallback and gets the
 * current progress at once. The abstract file methods leave storage location, temp naming and
 * extension to each subclass.
 */
public abstract class BaseHandleDownloader<T extends DownloadFileAsync> implements BaseDownloader {
    /**
     * Weak references mean this map alone does not keep a callback alive; getDownloadCallback
     * returns null once one is collected.
     */
    private Map<String, WeakReference<DownloadCallback>> downloadCallback = new HashMap<>();
    protected Map<String, T> downloadFileAsyncs = new HashMap<>();

    @Override
    public boolean startDownload(IParamDownload paramDownload) {
        // An entry stays until removeDownloadTask runs or setDownloadCallback finds the task
        // cancelled. While it exists, a repeat request for the same id returns false and starts
        // nothing.
        if (downloadFileAsyncs.get(paramDownload.getDownloadId()) != null) {
            return false;
        }
        T task = getDownloadTask(paramDownload);
        try {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramDownload.getUrlPlay());
            // The task is recorded only after the executor accepts it, so a rejected start leaves
            // no entry and the id can be retried.
            downloadFileAsyncs.put(paramDownload.getDownloadId(), task);
            return true;
        } catch (RejectedExecutionException e) {
            DownloadCallback downloadCallback = getDownloadCallback(paramDownload.getDownloadId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message)));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            DownloadCallback downloadCallback = getDownloadCallback(paramDownload.getDownloadId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
            }
        }

        return false;
    }

    protected abstract T getDownloadTask(IParamDownload paramDownload);

    public void setDownloadCallback(String idResource, DownloadCallback downloadCallback) {
        DownloadFileAsync downloadFileAsync = downloadFileAsyncs.get(idResource);
        if (downloadFileAsync != null) {
            // Dropping a cancelled task frees the id for a new startDownload; the callback is
            // still registered below.
            if (downloadFileAsync.isCancelled()) {
                downloadFileAsyncs.remove(idResource);
            } else if (downloadCallback != null) {
                // Pushes the last stepped percentage right away so a newly attached screen does
                // not wait for the next step.
                downloadCallback.onDownloadProgress(downloadFileAsync.getProgress());
            }
        }
        // Runs in every branch and replaces any earlier callback for the id; a null callback is
        // stored wrapped, and lookups then return null.
        this.downloadCallback.put(idResource, new WeakReference<DownloadCallback>(downloadCallback));
    }

    public void removeCallback(String idResource) {
        this.downloadCallback.remove(idResource);
    }

    public DownloadCallback getDownloadCallback(String id) {
        WeakReference<DownloadCallback> callback = downloadCallback.get(id);
        return callback != null ? callback.get() : null;
    }

    /**
     * A null or empty id is ignored. Otherwise the id is also removed from the React Native audio
     * listener pool.
     */
    public void removeDownloadTask(String id) {
        if (!TextUtils.isEmpty(id) && downloadFileAsyncs != null) {
            downloadFileAsyncs.remove(id);
            NativeComponent.poolAudioListenerFromRN.remove(id);
        }
    }

    protected File getFile(String nameFile, String dir) {
        return LVAFileHelper.getFile(nameFile, dir);
    }

    protected File createFile(String nameFile, String dir) {
        return LVAFileHelper.createFile(nameFile, dir);
    }

    public abstract File getTempFile(IParamDownload param);

    public abstract File createdTempFile(IParamDownload param);

    public abstract File createdRealFile(IParamDownload param);

    public abstract String getDirStorage(IParamDownload param);

    public abstract String getExtension();
}
