/*
 * Cancels every stored schedule alarm and clears the stored actions. The cancel runs on a newly
 * created thread, and the result is delivered on the Android main thread.
 */
package com.brideno.notifications;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class ClearTimeToAlarmWorker {

    protected Single<Boolean> buildUseCaseObservable() {
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AlarmHandler.cancelAllAlarmMainThread();
                return true;
            }
        });
    }

    public void execute() {
        // The subscription has no consumer, so the true result is discarded.
        buildUseCaseObservable().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


}
