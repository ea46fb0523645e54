/*
 * A WorkManager worker that resumes pending downloads when the network allows. It fails if there
 * is no connection, or if the Wi-Fi-only setting is on and Wi-Fi is not connected. Otherwise it
 * reads waiting videos on the worker thread and starts pending collections and those videos on the
 * UI thread.
 */
package com.brideno.refactor.download;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.collection.CollectionDownloader;
import com.brideno.refactor.download.video.VideoDownloader;

import java.util.List;

public class NetworkWorker extends Worker {


    public NetworkWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        if (!LVATabUtilities.isConnected()) {
            return Result.failure();
        }
        if (!LVATabUtilities.isConnectedWifi() && SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context)) {
            return Result.failure();
        }
        final List videoList = VideoDownloader.getAllWaitingVideoInternet();
        // Without a main activity nothing is started, but the work still reports success.
        if (LVATabUtilities.mainActivity != null) {
            LVATabUtilities.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CollectionDownloader.getInstance().autoDownloadPendingCollection();
                    if (videoList != null) {
                        VideoDownloader.getInstance().autoDownloadWaitingVideo(videoList);
                    }
                }
            });

        }
        // Returned right after posting, not after the downloads finish.
        return Result.success();
    }
}
