/*
 * Shows a countdown fragment for a scheduled live stream and tells its callback when the stream
 * should start. displayUpComingState binds the day, hour, minute and second fields, fills them
 * once, then starts a CountDownTimer that refreshes them every second from the clock. Once the
 * start is under 30 minutes away, a tick builds an ExoPlayer that prepares the stream URL without
 * playing, and failed loads retry every 10 seconds. onStartLiveStream is called for a zero
 * timestamp, when the timer finishes, or when the player reaches READY, so setCallback must run
 * before the view is created. onDestroyView cancels the timer, releases the player and drops the
 * callback.
 */
package com.brideno.refactor.exoPlayer.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.fragment.BaseFragment;

import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ComingLiveStreamScreen extends BaseFragment implements Player.EventListener {

    private static final String LIVE_STREAM_DATE = "live_stream_date";
    private static final String URL = "url";
    /**
     * onTick compares this value with the start time minus the current time to decide when to
     * begin probing the stream URL.
     */
    private static final int TIME_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM = 60 * 30 * 1000; // 30 minutes
    /**
     * LVALoadErrorHandlingPolicy returns this as a fixed retry delay, so a failing stream load is
     * retried on this interval whatever the error count.
     */
    private static final int DISTANCE_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM = 10 * 1000; // 10 seconds

    /**
     * Scheduled start in epoch milliseconds, read from the arguments. A value of 0 makes setupView
     * report the stream as started at once.
     */
    private long liveStringTimestamp = 0L;

    private TextView liveStreamTime, liveStreamDays, liveStreamHours, liveStreamMinutes, liveStreamSeconds;
    /**
     * Caches the day count last written to the days view, so that view is only rewritten when the
     * count changes.
     */
    private long distanceDays = -1;

    private ComingLiveStreamCallback callback;
    private CountDownTimer countDownTimer;

    /**
     * Created lazily by checkPlayableUrl. While it is non-null, onTick stops trying to build
     * another player.
     */
    private SimpleExoPlayer exoPlayer;

    public void setCallback(ComingLiveStreamCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null for an empty videoId or a non-positive timestamp, so callers must null-check
     * the result. Otherwise it stores the id, start time and URL as fragment arguments.
     */
    public static ComingLiveStreamScreen newInstance(String videoId, long strTimeStamp, String url) {
        if(TextUtils.isEmpty(videoId) || strTimeStamp <= 0) {
            return null;
        }

        Bundle args = new Bundle();
        args.putString("VideoId", videoId);
        args.putLong(LIVE_STREAM_DATE, strTimeStamp);
        args.putString(URL, url);


        ComingLiveStreamScreen fragment = new ComingLiveStreamScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupView(view, savedInstanceState);
    }

    private void setupView(View view, Bundle savedInstanceState) {
        // contentView is inherited from BaseFragment. Without it, no view can be bound, so setup
        // is skipped entirely.
        if (contentView == null) {
            return;
        }

        Bundle bundle = getArguments();
        if(bundle != null) {
            liveStringTimestamp = bundle.getLong(LIVE_STREAM_DATE);
        }

        contentView.setBackgroundColor(Color.parseColor("#B3000000"));
        // With no timestamp the stream counts as already started. If setCallback has not been
        // called yet, this notification is lost.
        if(liveStringTimestamp == 0) {
            if (callback != null) {
                callback.onStartLiveStream();
            }
        }else {
            displayUpComingState();
        }
    }

    /**
     * Binds each countdown view and fills it once immediately, so the fields are not blank before
     * the first timer tick.
     */
    private void displayUpComingState() {
        TextView liveStreamCountDownText = contentView.findViewById(R.id.live_stream_countdown_text);
        liveStreamCountDownText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_countdown));
        FontHandler.setupFontV2(liveStreamCountDownText, 7);

        liveStreamTime = contentView.findViewById(R.id.live_stream_time);
        FontHandler.setupFontV2(liveStreamTime, 7);
        setValueLiveStreamTime(liveStreamTime);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(LVATabUtilities.dpToPx(6f));
        drawable.setColor(GetPropertiesApp.getTransparentLabel60());
        liveStreamTime.setBackground(drawable);

        liveStreamDays = contentView.findViewById(R.id.live_stream_days);
        // Reset before the first write so setValueLiveStreamDays updates the text when the view is
        // created again.
        distanceDays = -1;
        FontHandler.setupFont(liveStreamDays, 1);
        setValueLiveStreamDays(liveStreamDays);

        TextView liveStreamDaysText = contentView.findViewById(R.id.live_stream_days_text);
        liveStreamDaysText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_days));
        FontHandler.setupFontV2(liveStreamDaysText, 8);

        liveStreamHours = contentView.findViewById(R.id.live_stream_hours);
        FontHandler.setupFontV2(liveStreamHours, 2);
        setValueLiveStreamHours(liveStreamHours);

        TextView liveStreamHoursText = contentView.findViewById(R.id.live_stream_hours_text);
        liveStreamHoursText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_hours));
        FontHandler.setupFontV2(liveStreamHoursText, 8);

        liveStreamMinutes = contentView.findViewById(R.id.live_stream_minutes);
        FontHandler.setupFontV2(liveStreamMinutes, 2);
        setValueLiveStreamMinutes(liveStreamMinutes);

        TextView liveStreamMinutesText = contentView.findViewById(R.id.live_stream_minutes_text);
        liveStreamMinutesText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_minutes));
        FontHandler.setupFontV2(liveStreamMinutesText, 8);

        liveStreamSeconds = contentView.findViewById(R.id.live_stream_seconds);
        FontHandler.setupFontV2(liveStreamSeconds, 2);
        setValueLiveStreamSeconds(liveStreamSeconds);

        TextView liveStreamSecondsText = contentView.findViewById(R.id.live_stream_seconds_text);
        liveStreamSecondsText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_seconds));
        FontHandler.setupFontV2(liveStreamSecondsText, 8);

        // The duration is the remaining whole seconds times 1000: 90,500 ms left gives a 90,000 ms
        // timer ticking every second. If the start has already passed, the duration is zero or
        // negative, and the timer finishes right away and calls onFinish.
        countDownTimer = new CountDownTimer(getSecondTime() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skipped ticks lose nothing, because every field is recomputed from the current
                // clock rather than counted down.
                if(!isResumed()) {
                    return;
                }
                setValueLiveStreamSeconds(liveStreamSeconds);
                setValueLiveStreamMinutes(liveStreamMinutes);
                setValueLiveStreamHours(liveStreamHours);
                setValueLiveStreamDays(liveStreamDays);

                long timeStamp = Calendar.getInstance().getTimeInMillis();
                // Only probes inside the window and only while no player exists. checkPlayableUrl
                // can return without creating a player when there is no context or URL, so the
                // attempt repeats on later ticks.
                if(exoPlayer == null && (liveStringTimestamp - timeStamp) < TIME_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM) {
                    checkPlayableUrl();
                }
            }

            @Override
            public void onFinish() {
                // Fires at the end of the countdown even if the stream never became ready.
                if (callback != null) {
                    callback.onStartLiveStream();
                }
            }
        }.start();
    }

    /**
     * Whole seconds until start, truncated toward zero. Each setter calls this on its own, and the
     * result is negative once the start has passed.
     */
    private long getSecondTime() {
        long currentTime = System.currentTimeMillis();
        return (liveStringTimestamp - currentTime) / 1000 ;
    }

    /**
     * Writes the text only when getDistanceDays differs from the cached distanceDays.
     */
    private void setValueLiveStreamDays(TextView liveStreamDays) {
        long secondTime = getDistanceDays();
        if (distanceDays != secondTime) {
            distanceDays = secondTime;
            liveStreamDays.setText(String.valueOf(distanceDays));
        }
    }

    private void setValueLiveStreamSeconds(TextView liveStreamSeconds) {
        long secondTime = getSecondTime();
        // Converting seconds to seconds changes nothing, so this is secondTime % 60: 93,784 s
        // leaves 4.
        long seconds = TimeUnit.SECONDS.convert(secondTime, TimeUnit.SECONDS) % 60;

        liveStreamSeconds.setText(String.valueOf(seconds));
    }

    private void setValueLiveStreamMinutes(TextView liveStreamMinutes) {
        long secondTime = getSecondTime();
        // 93,784 s is 1,563 whole minutes, and % 60 shows 3.
        long minutes = TimeUnit.MINUTES.convert(secondTime, TimeUnit.SECONDS) % 60;

        liveStreamMinutes.setText(String.valueOf(minutes));
    }

    private void setValueLiveStreamHours(TextView liveStreamHours) {
        long secondTime = getSecondTime();
        // 93,784 s is 26 whole hours, and % 24 shows 2. The full day goes to the days field
        // instead.
        long hours = TimeUnit.HOURS.convert(secondTime, TimeUnit.SECONDS) % 24;

        liveStreamHours.setText(String.valueOf(hours));
    }

    /**
     * Not wrapped, and truncated toward zero: 93,784 s gives 1 day.
     */
    private long getDistanceDays() {
        long secondTime = getSecondTime();
        return TimeUnit.DAYS.convert(secondTime, TimeUnit.SECONDS);
    }

    private void setValueLiveStreamTime(TextView liveStreamTime) {
        liveStreamTime.setText(LiveStreamTimeHelper.getLiveStreamTimeText(liveStringTimestamp));
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_coming_live_stream_screen;
    }

    /**
     * Cancels the timer first so no later tick can build a player or call back after the view is
     * gone. It then detaches and releases the player and clears the callback.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if(exoPlayer != null) {
            exoPlayer.removeListener(this);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

        callback = null;
    }

    /**
     * Builds a player with a 15 s minimum and 50 s maximum buffer, plus 10 s and 5 s thresholds
     * for starting and resuming playback. It picks a media source from the URL's inferred type and
     * prepares it without playing. Reaching READY is what signals the stream is live.
     */
    private void checkPlayableUrl() {
        Context context = getContext();
        String url = getURLVideo();
        if(context == null || TextUtils.isEmpty(url)) {
            return;
        }

        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(15000, 50000, 10000, 5000).createDefaultLoadControl();
        // Assigned before the media source is built, so onTick's null check stops further probing
        // from this point on.
        exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(getContext())).setLoadControl(loadControl).build();

        Uri uri = Uri.parse(url);
        BaseMediaSource mediaSource = null;
        // ExoPlayer infers the type from the URL. Manifest URLs map to DASH, HLS or
        // SmoothStreaming, and the rest to TYPE_OTHER, which uses a progressive source.
        int type = Util.inferContentType(uri, null);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Uses LVATabUtilities.context rather than the fragment context, with a user agent built
        // from the app name "Exo2".
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(LVATabUtilities.context,
                Util.getUserAgent(LVATabUtilities.context, "Exo2"),bandwidthMeter);

        // Every branch attaches the same retry policy, so any stream type keeps retrying every 10
        // seconds until it loads.
        switch (type) {
            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSource);
                mediaSource = new DashMediaSource.Factory(dashChunkSourceFactory, dataSource)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy())
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(dataSource)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy())
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(dataSource)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy())
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                DefaultSsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(dataSource);
                mediaSource =  new SsMediaSource.Factory(ssChunkSourceFactory,dataSource)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy())
                        .createMediaSource(uri);
                break;
            // Any type not listed above falls back to an extractor source with the same retry
            // policy.
            default:
                mediaSource = new ExtractorMediaSource.Factory(dataSource)
                        .setLoadErrorHandlingPolicy(getErrorHandlingPolicy())
                        .createMediaSource(uri);
        }

        if(mediaSource == null || exoPlayer == null) {
            return;
        }

        exoPlayer.addListener(this);
        // Prepares without playing. Only the change to STATE_READY matters here.
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.prepare(mediaSource);
    }

    /**
     * Creates a new policy for each source with a minimum retry count of 180. At a 10-second
     * delay, that covers about 30 minutes of retries, matching the probing window.
     */
    private LoadErrorHandlingPolicy getErrorHandlingPolicy() {
        return new LVALoadErrorHandlingPolicy(180);
    }

    private String getURLVideo() {
        // Returns an empty string when the arguments or the key are missing, which makes
        // checkPlayableUrl return early.
        return getArguments() != null ? getArguments().getString(URL, "") : "";
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any change to READY counts as the stream having started, whatever the value of
        // playWhenReady.
        if(playbackState == Player.STATE_READY) {
            if (callback != null) {
                callback.onStartLiveStream();
            }
        }
    }

    /**
     * Never excludes a failing track, and retries after a fixed delay regardless of data type,
     * duration or error count.
     */
    static class LVALoadErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

        public LVALoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
            super(minimumLoadableRetryCount);
        }

        @Override
        public long getBlacklistDurationMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            // C.TIME_UNSET tells ExoPlayer not to exclude the failing track.
            return C.TIME_UNSET;
        }

        @Override
        public long getRetryDelayMsFor(int dataType, long loadDurationMs, IOException exception, int errorCount) {
            return DISTANCE_CHECK_PLAYABLE_BEFORE_START_LIVESTREAM;
        }
    }
}
