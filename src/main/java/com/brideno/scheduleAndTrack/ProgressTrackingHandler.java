/*
 * Reports viewing progress of the current video to a server every 30 seconds while playback runs,
 * for either a Chromecast or an ExoPlayer source. The two static getters return one shared
 * instance; each pauses the timer and swaps in the tracker that supplies position and length.
 * onPlay sends a report and starts the repeating timer, onPause holds it while keeping the
 * remaining time, and onStop drops the timer, sends a last report and disposes the tracker. Each
 * report goes through one reused use case and callback.
 */
package com.brideno.scheduleAndTrack;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.usecase.DateOnBackgroundHelper;
import com.brideno.usecase.ProgressTrackingUseCase;
import com.brideno.utilities.IssueLoggingReport;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgressTrackingHandler<T extends BaseTrackingProgressVideo> {

    protected static final int DEFAULT_TIMER = 30000;
    protected CountDownFinishTimer countDownTimer;
    /**
     * Single shared instance; the constructor is private, so callers go through the static
     * getters.
     */
    private static ProgressTrackingHandler progressTrackingHandler = new ProgressTrackingHandler();
    private ChromeCastTrackingProgressVideo chromeCastTrackingProgressVideo = new ChromeCastTrackingProgressVideo();
    private ExoPlayerTrackingProgressVideo exoPlayerTrackingProgressVideo = new ExoPlayerTrackingProgressVideo();
    private T trackingProgressVideo;
    private ProgressTrackingUseCase progressTrackingUseCase;
    /**
     * Marker meaning no id was set yet; getVideoId replaces it with the stored id on first read.
     */
    private String videoId = "FIRST";
    private Callback<Object> callback;

    private ProgressTrackingHandler() {
    }

    public void setVideoId(String videoId) {
        this.videoId = Objects.requireNonNull(videoId, "videoId must not be null");
    }

    public static ProgressTrackingHandler getChromeCastTrackingProgressHandler() {
        progressTrackingHandler.onPause();
        // Only the ExoPlayer tracker is disposed when switching to Chromecast.
        if (progressTrackingHandler.trackingProgressVideo instanceof ExoPlayerTrackingProgressVideo) {
            progressTrackingHandler.trackingProgressVideo.dispose();
        }
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.chromeCastTrackingProgressVideo;
        return progressTrackingHandler;
    }

    public static ProgressTrackingHandler getExoPlayerTrackingProgressHandler(SimpleExoPlayer exoPlayer) {
        progressTrackingHandler.onPause();
        progressTrackingHandler.exoPlayerTrackingProgressVideo.setExoPlayer(exoPlayer);
        progressTrackingHandler.trackingProgressVideo = progressTrackingHandler.exoPlayerTrackingProgressVideo;
        return progressTrackingHandler;
    }

    private void startCountDownTimer() {
        // The first start sends a report at once, then builds a timer whose onFinish reports and
        // replays itself, so reports repeat every DEFAULT_TIMER ms until paused or stopped.
        if (countDownTimer == null) {
            postProgressTracking(false);
            countDownTimer = new CountDownFinishTimer(DEFAULT_TIMER) {
                @Override
                public void onFinish() {
                    postProgressTracking(false);
                    countDownTimer.play();
                }
            };
        }

        // A new timer starts paused and pause sets the flag again, so this plays only when the
        // timer is not already running; a running timer is left alone.
        if (countDownTimer.isPause()) {
            countDownTimer.play();
        }
    }

    private void postProgressTracking(boolean isVideoComplete) {
        // Nothing is sent when offline, when there is no id, or for an id missing from the known
        // videos.
        if (!LVATabUtilities.isConnected()) {
            return;
        }
        if (TextUtils.isEmpty(getVideoId())) {
            return;
        }
        if (LVATabUtilities.vidAppVideos.get(getVideoId()) == null) {
            return;
        }

        long totalTimeVideo = trackingProgressVideo.getTotalTimeVideo();
        long currentSeconds;
        int percentComplete;
        if (isVideoComplete) {
            percentComplete = 100;
            try {
                currentSeconds = Long.parseLong(LVATabUtilities.vidAppVideos.get(videoId).getDurationSeconds());
            } catch (NumberFormatException nfe) {
                currentSeconds = 0;
            }
        } else {
            currentSeconds = trackingProgressVideo.getCurrentTimeVideo();
            // Float division avoids integer truncation to zero; for example, 45 of 180 gives 25.
            percentComplete = (int) (((float) currentSeconds / (float) totalTimeVideo) * 100);
        }

        // Zero values are raised to 1, so a report never carries 0 seconds or 0 percent; a
        // duration that fails to parse also ends up as 1.
        currentSeconds = currentSeconds == 0 ? 1 : currentSeconds;
        percentComplete = percentComplete == 0 ? 1 : percentComplete;
        Log.d("tracking", "videoId: " + getVideoId());
        Log.d("tracking", "Current date: " + DateOnBackgroundHelper.getCurrentDateTime());
        Log.d("tracking", "totalTimeSeconds: " + totalTimeVideo);
        Log.d("tracking", "currentSeconds: " + currentSeconds);
        Log.d("tracking", "percentComplete: " + percentComplete);
        Log.d("tracking", "sourceId: " + LVATabUtilities.vidAppVideos.get(getVideoId()).getSourceId());


        // The use case is built once and later only gets new parameters, and the callback below is
        // likewise created once and shared.
        if (progressTrackingUseCase == null) {
            progressTrackingUseCase = new ProgressTrackingUseCase(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        } else {
            progressTrackingUseCase.setParams(ProgressTrackingUseCase.getDefaultParams(getVideoId(), currentSeconds, percentComplete));
        }

        if (callback == null) {
            callback = new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Log.e("tracking", "onResponse: " + response);

                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e("tracking", "onFailure: " + t);
                    IssueLoggingReport.addLoggingError(call);
                    IssueLoggingReport.logReportIssue(t);
                }
            };
        }

        progressTrackingUseCase.execute(callback);
    }

    public String getVideoId() {
        if (videoId.equals("FIRST")) {
            videoId = SharedPreferences.getIdVideo();
        }
        return videoId;
    }

    public void onPlay() {
        startCountDownTimer();
    }

    public void onPause() {
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    public void onStop() {
        if (countDownTimer == null) {
            return;
        }

        stopCountdownTimer();
        trackingProgressVideo.dispose();
    }

    private void stopCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
            // This report is sent after the timer is dropped but before onStop disposes the
            // tracker, so the last position can still be read.
            postProgressTracking(false);
        }
    }
}
