/*
 * Rebuilds the schedule reminder alarms off the main thread. It cancels every alarm whose action
 * is stored in preferences, then schedules new ones from the current month's events.
 */
package com.brideno.notifications;

import com.brideno.core.LVATabUtilities;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class AddATimeToAlarmHandler{

    protected Single<Boolean> buildUseCaseObservable() {
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Cancel must run first because it also clears the stored actions; running it
                // after setupAlarm would erase the records of the new alarms.
                AlarmHandler.cancelAllAlarmMainThread();
                ScheduleNotification.setupAlarm(LVATabUtilities.mainActivity, LVATabUtilities.getCurrentMonthEvents());
                return true;
            }
        });
    }

    public void execute() {
        buildUseCaseObservable().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

}
