/*
 * Plays one catalogue video in an ExoPlayer inside a fragment and ties playback to the fragment
 * lifecycle, audio focus, casting and device orientation. onCreateView reads the video id and
 * start position, builds the player in setUpExoplayer, then hands the arguments to a
 * GetUrlVideoHandler, whose result comes back through onPlayVideo with a URL or through
 * onFailPlayVideo. A Player.EventListener reacts to ready, paused and ended states: it rebuilds
 * the track presenter, starts Mux statistics once, drives progress tracking and marks the video
 * complete. The didForceToPause flag is shared by onPause, onResume, handlePause and
 * onAudioFocusChange, and decides whether playback starts again on resume.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.gms.cast.framework.CastStateListener;
import com.lesweat.R;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.main.ExoPlayerHandler;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenter;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenterImpl;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.usecase.request.CheckServerReachableRequest;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.brideno.utilities.IssueLoggingReport;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment for watching a video with ExoPlayer, for the video id passed in the arguments
 */
public class LVAWatchVideoUsingExoPlayer extends LVAFragment implements CastStateListener,
        IPlayVideoFragment, AudioManager.OnAudioFocusChangeListener, View.OnClickListener, GetUrlVideoHandler.CallbackData {

    /**
     * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
     * read back in onCreateView.
     */
    private static final String CURRENT_TIME = "posExo";
    protected CastButtonPlayerView exoPlayerView;
    protected SimpleExoPlayer exoPlayer;
    private ICallbackPlayer listenerVisible;

    private Player.EventListener listener;
    protected View viewToLoad;
    protected DefaultTrackSelector trackSelector;
    /**
     * Start position in milliseconds, passed to ExoPlayerHandler when the stream URL arrives.
     */
    private long videoInTime = 0;
    /**
     * URLPlay stays empty until onPlayVideo runs, and onClick relies on that to choose between
     * retrying the player and fetching the URL again.
     */
    private String idVideo = "", URLPlay = "";
    /**
     * Three states: null until the first pause decision, so the first onResume starts playback.
     * true means playback should start again on resume. false means it should not.
     */
    private Boolean didForceToPause = null;

    private ProgressTrackingHandler progressTrackingHandler;
    private MuxStatsExoPlayer muxStatsExoPlayer;
    private CastButtonPlayerView.FullScreenListener fullScreenListener;
    private FullScreenSensorHandler fullScreenSensorHandler;

    private VideoPlayerPresenter presenter;
    private GetUrlVideoHandler getUrlVideoHandler;
    private CheckServerReachableRequest checkServerReachableRequest;

    /**
     * The arguments must include "com.brideno.EXTRA_VIDEO_ID" and may include
     * "com.brideno.EXTRA_VIDEO_IN_TIME", a start position in milliseconds as a string.
     */
    public static LVAWatchVideoUsingExoPlayer newInstance(Bundle args) {
        LVAWatchVideoUsingExoPlayer fragment = new LVAWatchVideoUsingExoPlayer();
        fragment.setArguments(args);
        return fragment;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    @Override
    public void playTo(final String videoInTime) {
        try {
            // A non-numeric string, or a call made before the player exists, throws here and is
            // swallowed, so neither the local player nor the cast device seeks.
            long positionNextChapter = Long.parseLong(videoInTime);
            exoPlayer.seekTo(positionNextChapter);
            ChromeCastHandler.getInstance().seekToChromeCast(positionNextChapter);
        } catch (Exception e) {
        }
    }

    /***
     *
     * @return : long
     * 0 if there is no player
     * Or the current position in milliseconds
     */
    @Override
    public long getVideoInTime() {
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer callbackPlayer) {
        this.listenerVisible = callbackPlayer;
    }

    @Override
    public void onCastStateChanged(int state) {

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_GAIN is 1, so this matches focusChange == -1, which is AUDIOFOCUS_LOSS. Only
        // a player that is actually ready and set to play is paused, and the flag lets onResume
        // start it again.
        if (-focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (exoPlayer != null
          && exoPlayer.getPlaybackState() == Player.STATE_READY
          && exoPlayer.getPlayWhenReady()) {
                didForceToPause = true;
              exoPlayer.setPlayWhenReady(false);
            }
        }
    }

    /**
     *
     * @return the resolution
     */
    public List<TrackInfo> getResolution() {
        // The presenter is created on the first STATE_READY, so before then this returns null
        // rather than an empty list.
        return presenter != null ? presenter.getResolutionStrings(this) : null;
    }

    /**
     *  switch quality
     * @param trackInfo the track to switch to
     */
    public void switchQuality(TrackInfo trackInfo) {
        // Without a presenter there is no renderer index to target, so the call is ignored.
        if (presenter == null) return;
        ExoPlayerHandler.switchQuality(trackInfo, trackSelector, presenter.getRendererIndex());
    }

    public void switchSubTitle(String subTitleCode) {
        // These subtitle calls work on trackSelector, which is null until setUpExoplayer has run.
        ExoPlayerHandler.switchSubTitle(subTitleCode, trackSelector);
    }

    public void hideSubtitle() {
        Log.e("trackselector", "hide sub");
        ExoPlayerHandler.hideSubtitle(trackSelector);
    }

    public void showSubtitle() {
        Log.e("trackselector", "show sub");
        ExoPlayerHandler.showSubtitle(trackSelector);
    }

    @Override
    public void onClick(View view) {
        // The error view is the only view wired to this listener. If a URL was already resolved,
        // the player re-prepares the same media with retry(); otherwise the URL lookup starts
        // over.
        if (view.getId() == R.id.layout_error) {
            hideLayoutError();
            if (!TextUtils.isEmpty(URLPlay)) {
                if (exoPlayer != null) {
                    exoPlayer.retry();
                }
            } else {
                getURLToPlayVideo();
            }
        }
    }

    private TextView getContentError() {
        // Returns null before the view is inflated, so the show and hide helpers do nothing in
        // that case.
        if (viewToLoad != null)
            return viewToLoad.findViewById(R.id.layout_error);
        else
            return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewToLoad = inflater.inflate(getLayoutRes(), container, false);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        try {
            // The colour comes from app properties without a leading '#', so a value such as
            // "FF0000" becomes "#FF0000". If parsing fails, the bar also skips the GONE call and
            // keeps its layout visibility.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")),
                    PorterDuff.Mode.SRC_IN);

            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hideLayoutError();
        setListenerLayoutError();

        Bundle args = getArguments();
        // The remaining setup needs an id that the catalogue knows; otherwise the view is returned
        // without a player and no URL request is made.
        idVideo = args.getString("com.brideno.EXTRA_VIDEO_ID");

        if (TextUtils.isEmpty(idVideo)) return viewToLoad;

        Video currentVideo = LVATabUtilities.vidAppVideos.get(idVideo);
        if (currentVideo == null) return viewToLoad;

        SharedPreferences.storeIdVideo(idVideo);
        // The player must exist before progress tracking is attached below and before the URL
        // lookup, because onPlayVideo uses exoPlayer and trackSelector.
        setUpExoplayer();

        if (idVideo != null && GetPropertiesApp.sendProgressTrackingUpdates()) {
            if (exoPlayer != null) {
                progressTrackingHandler = ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(exoPlayer);
                progressTrackingHandler.setVideoId(idVideo);
            }
        }

        // A saved position of 0 counts as absent and falls back to the argument.
        if (savedInstanceState != null && savedInstanceState.getLong(CURRENT_TIME) != 0) {
            videoInTime = savedInstanceState.getLong(CURRENT_TIME);
        } else {
            try {
                // A missing value (parseInt(null)) or text that does not fit an int throws
                // NumberFormatException, so playback starts at 0. For example, "90000" starts
                // playback at 90 seconds.
                videoInTime = Integer.parseInt(args.getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
            } catch (NumberFormatException e) {
                videoInTime = 0;
            }
        }

        if (ConditionUsingFeature.allowUseTermsScreen())
            FullScreenNavigator.open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName()), "TermsScreen");

        getURLToPlayVideo();
        return viewToLoad;
    }

    /**
     * A handler is reused after dispose() rather than recreated, so each retry replaces the
     * earlier request. Results return through the CallbackData methods of this fragment.
     */
    private void getURLToPlayVideo() {
        if (getArguments() != null) {
            if (getUrlVideoHandler != null) {
                getUrlVideoHandler.dispose();
            } else {
                getUrlVideoHandler = new GetUrlVideoHandler();
            }

            getUrlVideoHandler.setCallbackData(this);
            getUrlVideoHandler.resetBundle(getArguments());
        }
    }

    @Override
    public void onPlayVideo(String urlVideo, InfoChromecast infoChromecast) {
        // The video is looked up again by id because the catalogue entry can be gone by the time
        // the URL callback arrives. In that case this is treated as a failure.
        Video currentVideo = LVATabUtilities.vidAppVideos.get(idVideo);
        if (currentVideo != null) {
            if (currentVideo.getDataSource().equals("VHX")) {
                if(listenerVisible != null)
                    listenerVisible.onDisplaySubtitle();
            }
            // Kept so that a later error-view tap can call retry() and so the live-stream check
            // has a URL to query.
            URLPlay = urlVideo;
            ExoPlayerHandler.playVideoWithExoplayer(urlVideo, trackSelector, exoPlayerView, exoPlayer, videoInTime, currentVideo);
        } else {
            displayFailPlayVideo();
        }
    }

    @Override
    public void onFailPlayVideo() {
        displayFailPlayVideo();
    }

    private void showLayoutError() {
        View layout = getContentError();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    private void hideLayoutError() {
        View layout = getContentError();
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    private void setListenerLayoutError() {
        TextView layout = getContentError();
        if (layout != null) {
            layout.setText(LVATabUtilities.getLocalizedString(getString(R.string.something_wrong)) + "\n\n" + LVATabUtilities.getLocalizedString(getString(R.string.tap_to_retry)));
            layout.setOnClickListener(this);
        }
    }

    /**
     * The log text is the same for every failure. The dialog text depends on the connection state,
     * and the tap-to-retry view is shown in both cases.
     */
    private void displayFailPlayVideo() {
        Log.e("EXAMPLEAPP", "Not connected to the internet");
        // getString needs an attached fragment, so a callback that arrives after detach stops
        // here.
        if (getContext() == null) {
            return;
        }

        try {
            if (LVATabUtilities.isConnected()) {
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(getString(R.string.hold_tight)),
                        LVATabUtilities.getLocalizedString(getString(R.string.error_try_again_later)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else {
                ShowDialogMessage.showDialog(null,
                        LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }

            showLayoutError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is saved only when a player exists; onCreateView then reads 0 and uses the
        // argument instead.
        super.onSaveInstanceState(outState);
        if (exoPlayer != null) {
            outState.putLong(CURRENT_TIME, exoPlayer.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupCastButtonAction();

        if (exoPlayer != null) {
            // Worked cases: null or true sets play-when-ready to true, and false leaves the player
            // paused. Resetting to false means a resume with no later forced pause does not start
            // playback.
            exoPlayer.setPlayWhenReady(didForceToPause == null || didForceToPause);
            didForceToPause = false;
        }

        // Restores the visibility callback that onPause removed from the view.
        if (exoPlayerView != null)
            if (listenerVisible != null)
                exoPlayerView.setListenerVisible(listenerVisible);
    }

    public void setupCastButtonAction() {
        if (exoPlayerView != null) {
            exoPlayerView.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            // Only a player that is really playing is affected. With the background setting on,
            // the flag is true and playback continues; with it off, the flag is false, so the
            // player pauses and stays paused on the next resume.
            if (exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()) {
                didForceToPause = SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context);
                exoPlayer.setPlayWhenReady(didForceToPause);
            }

            exoPlayerView.setListenerVisible(null);
        }
    }

    @Override
    public void onStop() {
        // commit() writes synchronously, so the reset value is stored before the fragment finishes
        // stopping.
        PreferenceManager.getDefaultSharedPreferences(LVATabUtilities.context).edit().
                putInt("currentVideoTime", 0).commit();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        if (checkServerReachableRequest != null) {
            checkServerReachableRequest.dispose();
        }

        listenerVisible = null;
        if (progressTrackingHandler != null)
            progressTrackingHandler.onStop();

        // Read before stop(), because stopping moves the player to STATE_IDLE and the ended state
        // would be lost.
        boolean playerEnded = exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_ENDED;
        if (exoPlayer != null) {
            // Removing the listener first keeps the state changes caused by stop() from reaching
            // progress tracking or completion marking.
            if (listener != null)
                exoPlayer.removeListener(listener);

            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }

        if (AudioPlayerImpl.getInstance().getAudio() != null) {
            AudioPlayerImpl.getInstance().isPlaying();
        }

        // Marks completion when the watched fraction passes the constant, e.g. 540000 / 600000 =
        // 0.9. When playback ended, the listener has already handled STATE_ENDED, so this is
        // skipped.
        if (ConditionUsingFeature.allowSendCompletedVideoRequest() && exoPlayer != null) {
            if ((double) exoPlayer.getCurrentPosition() / (double) exoPlayer.getDuration() > LVAConstants.AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED &&
                    !playerEnded) {
                Log.e("put", "mark complete");
                Log.e("put", "idVideo - " + idVideo);

                if (ScheduleAndTrackHandler.getInstance() != null) {
                    String tabId = null;
                    Video video = LVATabUtilities.vidAppVideos.get(idVideo);
                    if (video != null) {
                        tabId = video.getTabId();
                    }
                    ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(idVideo, tabId);
                }
            }
        }

        // Cleared to null so that a new player in a recreated view gets its own Mux instance
        // through the null check in the listener.
        if (muxStatsExoPlayer != null) {
            muxStatsExoPlayer.release();
            muxStatsExoPlayer = null;
        }

        // Stops orientation callbacks so the sensor handler cannot change the activity orientation
        // after the view is gone.
        if (fullScreenSensorHandler != null)
            fullScreenSensorHandler.onPause();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after the parent handling.
        Log.e("EXAMPLEAPP", "LVAWatchVideo onBackPressed");
        super.onBackPressed();

        return false;
    }

    /**
     * Creates the player with its track selector and load control,
     * attaches it to the player view and registers the full screen and playback listeners
     */
    public void setUpExoplayer() {
        // Returns without a player when detached, which leaves exoPlayer null; callers guard on
        // that.
        Context context = getContext();
        if (context == null) {
            return;
        }

        trackSelector = new DefaultTrackSelector(context);

        // Caps the selected video tracks at standard definition.
        DefaultTrackSelector.Parameters params = trackSelector.buildUponParameters()
                .setMaxVideoSizeSd().build();
        trackSelector.setParameters(params);

        // Arguments in order: minimum buffer 15 s, maximum buffer 50 s, 10 s buffered before
        // playback starts, and 5 s buffered before it resumes after a rebuffer.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(15000,
                        50000,
                        10000,
                        5000)
                .createDefaultLoadControl();

        exoPlayer = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        // Needs viewToLoad, so this must run after the layout is inflated in onCreateView.
        exoPlayerView = this.findViewById(R.id.exoPlayerView);
        exoPlayerView.setPlayer(exoPlayer);

        Video currentVideo = LVATabUtilities.vidAppVideos.get(idVideo);
        // Live streams cannot be scrubbed in the view.
        if (currentVideo != null && VideoHelper.isLiveVideo(currentVideo)) {
            exoPlayerView.disableScrubbing();
        }

        exoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());

        // Both modes lock the activity to a user-chosen landscape or portrait, then start the
        // sensor handler, which releases the lock once the device is physically turned.
        fullScreenListener = new CastButtonPlayerView.FullScreenListener() {
            @Override
            public void onFullScreen() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }

                if (fullScreenSensorHandler == null) {
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());
                }

                fullScreenSensorHandler.onResume();
            }

            @Override
            public void onFitScreen() {
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                }

                if (fullScreenSensorHandler == null) {
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());
                }
                fullScreenSensorHandler.onResume();
            }
        };

        if (exoPlayerView != null)
            exoPlayerView.setListener(fullScreenListener);

        listener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // This runs on every transition to STATE_READY, including after each rebuffer, so
                // the presenter is set up again each time, while Mux is set up only once. Until the first ready state,
                // presenter is null, so getResolution returns null and switchQuality does nothing.
                if (playbackState == Player.STATE_READY) {
                    if (muxStatsExoPlayer == null)
                        setupMux();

                    presenter = VideoPlayerPresenterImpl.newInstance();
                    presenter.init(LVAWatchVideoUsingExoPlayer.this);

                    if (listenerVisible != null) {
                        if (presenter.getRendererIndex() >= 0)
                            listenerVisible.onDisplayOptionQuality(true);
                        else
                            listenerVisible.onDisplayOptionQuality(false);
                    }
                }

                // Playing: tracking starts, the app's own audio player is paused, and other audio
                // is asked to pause unless background audio is allowed. Any not-playing state,
                // buffering included, counts as a pause for tracking.
                if ((playWhenReady && playbackState == Player.STATE_READY)) {
                    if (progressTrackingHandler != null) {
                        progressTrackingHandler.onPlay();
                    }

                    if (AudioPlayerImpl.getInstance().isPlaying()) {
                        AudioPlayerImpl.getInstance().pause();
                    }

                    // Passes this fragment as the audio focus listener; onDetach abandons focus
                    // under the same setting.
                    if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                        Utilities.requestAnotherAudioPause(LVAWatchVideoUsingExoPlayer.this);
                    }
                } else if (!playWhenReady) {
                    Log.e("trackingstate", "pause");
                    if (progressTrackingHandler != null) {
                        progressTrackingHandler.onPause();
                    }
                }

                // Completion is sent here whenever playback reaches the end; onDestroyView skips
                // its own check in that case.
                if (playbackState == Player.STATE_ENDED) {
                    Log.e("trackingstate", "end");
                    if (ConditionUsingFeature.allowSendCompletedVideoRequest()) {
                        Log.e("put", "mark complete");

                        if (ScheduleAndTrackHandler.getInstance() != null) {
                            String tabId = null;
                            Video video = LVATabUtilities.vidAppVideos.get(idVideo);
                            if (video != null) {
                                tabId = video.getTabId();
                            }
                            ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(idVideo, tabId);
                        }
                    }

                    if (progressTrackingHandler != null) {
                        progressTrackingHandler.onStop();
                    }
                }
            }
        };

        exoPlayer.addListener(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        if (viewToLoad != null) {
            try {
                return (T) viewToLoad.findViewById(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private void setupMux() {
        // Skipped when the feature is off or the video is no longer in the catalogue.
        if (!ConditionUsingFeature.isSetupMux()) return;

        Video video = LVATabUtilities.vidAppVideos.get(idVideo);
        if (video == null) return;

        CustomerPlayerData customPlayerData = new CustomerPlayerData();
        customPlayerData.setEnvironmentKey("YOUR_MUX_ENVIRONMENT_KEY");
        customPlayerData.setViewerUserId(Utilities.getExternalCustomerID());
        customPlayerData.setPlayerName("ExampleApp Android");
        try {
            // Built as the app title plus " v" and the version code, e.g. "App v42". If the
            // package lookup fails, only the title is used.
            customPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle") + " v"
                    + LVATabUtilities.context.getPackageManager().getPackageInfo(LVATabUtilities.context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            customPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle"));
            e.printStackTrace();
        }
        // Measured in seconds
        long playerInitTime;
        try {
            // A missing or non-numeric duration (parseLong(null) also throws
            // NumberFormatException) gives 0.
            playerInitTime = Long.parseLong(video.getDurationSeconds());
        } catch (NumberFormatException e) {
            playerInitTime = 0;
        }
        customPlayerData.setPlayerInitTime(playerInitTime);
        // E.g. channel id 12 gives "CID-12".
        customPlayerData.setSubPropertyId("CID-" + LVATabUtilities.getSourceChannelId());

        CustomerVideoData customVideoData = new CustomerVideoData();
        customVideoData.setVideoTitle(video.getTitle());
        customVideoData.setVideoId(idVideo);

        // Binds the statistics collector to this player; it is released and nulled in
        // onDestroyView.
        muxStatsExoPlayer = new MuxStatsExoPlayer(
                LVATabUtilities.context,
                exoPlayer,
                "Android-player",
                customPlayerData,
                customVideoData
        );
    }

    /**
     * Subclass hook that always returns true here; setupMux checks ConditionUsingFeature instead.
     */
    protected boolean isSetupMux() {
        return true;
    }

    /**
     * Subclass hook. The layout must provide progressBar, layout_error (a TextView) and
     * exoPlayerView, or the lookups above return null.
     */
    protected int getLayoutRes() {
        return R.layout.fragment_watch_video_using_exoplayer;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Stops a pending URL request so its callback cannot reach a detached fragment.
        if (getUrlVideoHandler != null)
            getUrlVideoHandler.dispose();

        if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
            Utilities.abandonAudioFocus(this);
        }

        super.onDetach();
    }

    @Override
    public void handlePause() {
        // Pauses only real playback and sets the flag, so the next onResume starts the player
        // again.
        if (exoPlayer != null
          && exoPlayer.getPlaybackState() == Player.STATE_READY
          && exoPlayer.getPlayWhenReady()
          && exoPlayer.isPlaying()) {
            didForceToPause = true;
          exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * Maps decoder initialisation failures to specific messages and every other failure to the
     * generic playback message. It also records context for the issue report and shows the
     * tap-to-retry view.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.playback_failed);

            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, no decoder was chosen: a failed device query, a missing
                    // secure decoder, or no decoder for the MIME type. Otherwise the named decoder
                    // failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.unable_to_query_device_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString =
                                    getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString =
                                getString(
                                        R.string.error_instantiating_decoder, decoderInitializationException.codecInfo.name);
                    }
                }
            }

            errorString = LVATabUtilities.getLocalizedString(errorString);

            IssueLoggingReport.addLoggingError("Subtitle", TrackConstant.displaySubtitleLanguageCode);
            IssueLoggingReport.addLoggingError("VideoId", idVideo);
            IssueLoggingReport.addLoggingError("ResolutionHeight", String.valueOf(TrackConstant.resolutionHeight));
            IssueLoggingReport.addLoggingError("ResolutionWidth", String.valueOf(TrackConstant.resolutionWidth));

            if(e.getCause() != null) {
                IssueLoggingReport.addLoggingError("Error", e.getCause().getMessage());
            }

            IssueLoggingReport.logReportIssue(e);
            showLayoutError();
            // The first value of the pair is 0, and the view shows the localised string.
            return Pair.create(0, errorString);
        }
    }

    private void checkEndedLiveStreamVideo() {
        // The request is created once and kept, so repeated calls do nothing. A reply that reports
        // the live stream as ended tells the player callback it has completed, and failures are
        // ignored.
        if (checkServerReachableRequest == null) {
            checkServerReachableRequest = new CheckServerReachableRequest();
            checkServerReachableRequest.execute(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // notify the player when the live stream has ended
                    if (checkServerReachableRequest != null
                                && checkServerReachableRequest.didEndLiveStream(response)) {

                        if (listenerVisible != null) {
                            listenerVisible.onCompletedPlayer();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                }
            }, URLPlay);
        }
    }

    /**
     * Releases a manual orientation lock once the device has been held in landscape and then
     * turned back to portrait. After that the activity follows the user's rotation again, and the
     * listener turns itself off until the next onResume.
     */
    private class FullScreenSensorHandler {
        /**
         * Tolerance in degrees around each target angle.
         */
        private static final int THRESHOLD = 20;

        private OrientationEventListener orientationEventListener;

        /**
         * Remembers that landscape was seen, so a portrait reading counts only after it.
         */
        private AtomicBoolean isLandscape = new AtomicBoolean(false);

        public FullScreenSensorHandler(Context context) {
            // Rate 3 is SensorManager.SENSOR_DELAY_NORMAL.
            orientationEventListener = new OrientationEventListener(context, 3) {
                @Override
                public void onOrientationChanged(int orientation) {
                    Log.d("chromecast", "onOrientationChanged: " + orientation);

                    if (isLandscape(orientation)) {
                        isLandscape.set(true);
                        Log.d("chromecast", "isLandscape: ");
                    }

                    // Example: a reading of 75 sets the flag, since 70 to 110 counts as landscape.
                    // A later reading of 10 counts as portrait, so the lock is released.
                    // ORIENTATION_UNKNOWN (-1) falls in neither range.
                    if (isPortrait(orientation) && isLandscape.get()) {
                        if (LVATabUtilities.mainActivity != null) {
                            LVATabUtilities.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                        }

                        Log.d("chromecast", "isLandscape and isPortrait");
                        // Disabling here means later rotations no longer change the requested
                        // orientation until a screen-mode change enables it again.
                        disable();
                        isLandscape.set(false);
                    }
                }
            };
        }

        public void onPause() {
            orientationEventListener.disable();
        }

        public void onResume() {
            orientationEventListener.enable();
        }

        private boolean isLandscape(int orientation) {
            return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                    || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
        }

        private boolean isPortrait(int orientation) {
            // Portrait wraps around zero, so both 340 to 360 and 0 to 20 are accepted.
            return (orientation >= 360 - THRESHOLD && orientation <= 360)
                    || (orientation >= 0 && orientation <= THRESHOLD);
        }

    }
}
