/*
 * A WorkManager worker whose doWork reports success at once and does no other work.
 */
package com.brideno.notifications;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class AddATimeToAlarmWorker extends Worker {

    public AddATimeToAlarmWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        return Result.success();
    }

}
