/*
 * Runs one mp3 download as a DownloadFileAsync and shows its progress and outcome in the user
 * interface. Paths, the bound layout and task removal all go through Mp3Downloader.getInstance(),
 * so a layout attached after the download starts still receives updates. Progress goes to the
 * layout and, for ids listed in NativeComponent.poolAudioListenerFromRN, to React Native as a
 * DownloadMp3Changed event.
 */
package com.brideno.refactor.download.mp3;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.react.nativeModule.NativeComponent;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

class Mp3Task extends DownloadFileAsync {


    public Mp3Task(IParamDownload param) {
        super(param);
    }

    @Override
    public File getRealFile(IParamDownload param) {
        // Uses the shared instance's create methods, so files land in its storage directory.
        return Mp3Downloader.getInstance().createdRealFile(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return Mp3Downloader.getInstance().createdTempFile(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (getLayout() != null) {
            getLayout().updatePercentProgressBar(progress[0]);
        }
        // The event carries resourceId and the first progress value, for example {resourceId: id,
        // progress: 42}.
        if (getParam() != null && NativeComponent.poolAudioListenerFromRN.contains(getParam().getDownloadId())) {
            WritableMap map = new WritableNativeMap();
            map.putString("resourceId", getParam().getDownloadId());
            map.putInt("progress", progress[0]);
            LVARNEventEmitter.getInstance().sendEvent("DownloadMp3Changed", map);
        }
    }

    @Override
    protected DownloadCallback getDownloadCallback() {
        return null;
    }

    @Override
    protected void customErrorExecute(String message) {
        Toast toast = Toast.makeText(LVATabUtilities.mainActivity, message, Toast.LENGTH_SHORT);
        // getView can be null, and then the toast is shown without centering.
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(android.R.id.message);
            if (text != null) {
                text.setGravity(Gravity.CENTER);
            }
        }
        toast.show();
        if (getLayout() != null) {
            getLayout().updatePending();
        }
        // The layout returns to pending before the task is handed to removeDownloadTask by id.
        Mp3Downloader.getInstance().removeDownloadTask(getParam().getDownloadId());
    }

    @Override
    protected void customPostExecute(String result) {
        // The message is the localized download_complete string, a newline, and then the item
        // title.
        Toast toast = Toast.makeText(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(com.lesweat.R.string.download_complete)) + "\n" + getParam().getTitle(), Toast.LENGTH_SHORT);
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(android.R.id.message);
            if (text != null) {
                text.setGravity(Gravity.CENTER);
            }
        }
        toast.show();
        if (getLayout() != null) {
            getLayout().updateCompleted();
        }
        Mp3Downloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        // Refreshes the audio list after the layout and task bookkeeping are updated.
        Utilities.reloadAudioFragment();
    }

    @Override
    public void setParam(IParamDownload param) {
        // Ignores a null param, a task with no current id, or a param for a different id, so only
        // a refreshed copy of the same resource replaces the stored one.
        if (param == null || param.getDownloadId() == null) {
            return;
        }
        if (getParam() == null || getParam().getDownloadId() == null) {
            return;
        }
        if (getParam().getDownloadId().equals(param.getDownloadId())) {
            super.setParam(param);
        }
    }

    public DownloadMp3Layout getLayout() {
        // Fetched on each call, so layouts set or removed later are seen.
        return Mp3Downloader.getInstance().getLayout(getParam());
    }
}
