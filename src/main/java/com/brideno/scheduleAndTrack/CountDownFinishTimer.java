/*
 * Runs a one-shot countdown on an Android Handler that calls onFinish when the time runs out, and
 * it can pause and resume while keeping the remaining time. play posts one delayed message and
 * records the start time. pause removes that message and subtracts the elapsed time from what was
 * left. The handler clears the leftover time and calls onFinish. All changes to shared state are
 * synchronized on the instance.
 */
package com.brideno.scheduleAndTrack;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

public abstract class CountDownFinishTimer {

    private static final int MSG = 1;
    private long mStartTime = 0;
    private long mPauseTime = 0;
    private final long mMillisInFuture;
    private boolean isPause;

    public CountDownFinishTimer(long millisInFuture) {
        mMillisInFuture = millisInFuture;
        // Starts as paused, so a caller checking isPause knows play has not run yet.
        isPause = true;
    }

    private synchronized void cancel() {
        Log.d("tracking", "cancel: ");
        isPause = false;
        mHandler.removeMessages(MSG);
    }

    public final synchronized void stop() {
        Log.d("tracking", "stop: ");
        isPause = false;
        mHandler.removeMessages(MSG);
    }

    public final synchronized void pause() {
        if (!isPause) {
            cancel();
            // On the first pause the full duration is the base. For example, 30000 ms paused 12000
            // ms after play leaves 18000, and a later pause 5000 ms after resuming leaves 13000.
            mPauseTime = (mPauseTime == 0) ? mMillisInFuture : mPauseTime;
            mPauseTime -= (SystemClock.elapsedRealtime() - mStartTime);
            isPause = true;
        }
    }

    public abstract void onFinish();

    public final synchronized CountDownFinishTimer play() {
        Log.d("tracking", "play: ");
        isPause = false;
        // handle millisInFuture <= 0 in this case the countdown
        // is finished right away
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        // resume with the remaining time if paused
        if (mPauseTime > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mPauseTime);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG), mMillisInFuture);
        }
        mStartTime = SystemClock.elapsedRealtime();
        return this;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownFinishTimer.this) {
                // Clearing the leftover time makes the next play use the full duration again.
                mPauseTime = 0;
                onFinish();
            }
        }
    };

    public boolean isPause() {
        return isPause;
    }
}
