/*
 * Shows one video's detail screen and plays the video in place of its thumbnail, swapping child
 * fragments in the video_fragment container: a local ExoPlayer, a Chromecast controller, a
 * countdown to an upcoming live stream, or an auto-play countdown. setUpDetailScreen sets didPlay
 * from the "auto_start" argument, or from a cast session or audio playback of the same video. Live
 * streams first go through a server reachability check, then setupPlayerOnThumbnail chooses
 * between the thumbnail, the PDF viewer and a player. Cast connect and disconnect broadcasts
 * switch between showChromecast and showExoPlayer, using isChromecastRunning. While the main
 * activity is paused, fragment changes are deferred through resetFragment and rebuilt in onResume,
 * and in portrait a downward drag of the layout past half the screen dismisses the screen.
 */
package com.brideno.refactor.exoPlayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lesweat.R;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.File;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.Device;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamCallback;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamScreen;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.request.CheckServerReachableRequest;
import com.brideno.utilities.UISystemHelper;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the scroll listener for the details list, a back-stack listener on the activity's
 * fragment manager, the player callback, the mp3 listener of the resources adapter, and the
 * callback for the auto-play countdown, the live-stream countdown and the VHX URL fetch.
 */
public class VideoDetailWithButtonsBelowPlayer extends VideoDetailScreen2 implements CustomeFrameLayout.ScrollingListener,
        FragmentManager.OnBackStackChangedListener, ICallbackPlayer, BaseResourceAdapter.Mp3Listener, AutoPlayCallback,
        ComingLiveStreamCallback, GetUrlVideoHandler.CallbackFetchUrl {

    /**
     * Used only to log scroll positions in onScrollToY.
     */
    public static final String TAG = "scrolling";


    /**
     * Created and registered with BroadcastChromecastAction in onAttach only while this field is
     * null, and unregistered in onDetach.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;

    private ViewGroup thumbnailLayout;
    /**
     * True after showChromecast and false after showExoPlayer or resetFragment; the cast callbacks
     * read it so they only switch when the other player is showing.
     */
    private boolean isChromecastRunning = false;

    /**
     * Whether the container should hold a player rather than the bare thumbnail; kept across
     * recreation under DID_PLAY.
     */
    private boolean didPlay = false;
    /**
     * Cleared by onUp once the drag-dismiss animation starts, so onCreateAnimation then gives an
     * empty exit animation.
     */
    private boolean canExitAnimation = true;

    // LVAFragment playing video
    LVAWatchVideoUsingExoPlayer fragmentExo;

    // Layout settings
    private LVACastButton ivCast;
    /**
     * Cast and share buttons; shown with each player and hidden or shown together with the player
     * controls in onVisibilityChange.
     */
    private View castingAndSharingButtons;
    /**
     * The video_fragment container that holds every child player or countdown fragment.
     */
    private FrameLayout frameLayout;
    private View backgroundView;
    /**
     * Set when a fragment change is requested while the main activity is paused; onResume consumes
     * it and rebuilds the player.
     */
    private boolean resetFragment = false;
    /**
     * Last controller visibility reported by the player, used when the icon group is moved onto
     * the thumbnail in landscape.
     */
    private int visibilityControllerPlayer = View.GONE;
    /**
     * Non-null only while a live-stream reachability check is running; handleLiveStreamVideo
     * starts no new check while it is set.
     */
    private CheckServerReachableRequest checkServerReachableRequest;
    /**
     * Reused across VHX URL lookups; any earlier request is disposed before a new one is sent.
     */
    private GetUrlVideoHandler getUrlVideoHandler;


    /**
     * False for YouTube sources, which hides the cast button in setCastButtonAction.
     */
    private boolean isVideoType = false;

    /**
     * Enter transitions always use the default animation, and so do exit transitions unless onUp
     * has cleared canExitAnimation. In that case an empty Animation is returned, because the
     * layout has already slid away.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter || canExitAnimation)
            return super.onCreateAnimation(transit, enter, nextAnim);
        else
            return new Animation() {
            };
    }

    /**
     * Runs after the base screen setup. It resolves the video, decides whether playback already
     * started, looks up the shared views, routes live and normal videos to their setup paths, and
     * starts the VHX URL lookup for every video, live ones included.
     */
    @Override
    public void setUpDetailScreen(View view) {
        super.setUpDetailScreen(view);

        Video video = getVideo();
        // resetFragment and onCompletedPlayer write "auto_start" into the arguments, so a rebuilt
        // screen starts with the player showing.
        if (getArguments() != null && getArguments().getBoolean("auto_start"))
            didPlay = true;

        // Without a video, an error dialog whose button only dismisses it is shown, and only when
        // the catalog is non-empty and the activity is not finishing; the views stay untouched.
        if (video == null) {
            if (LVATabUtilities.vidAppVideos.size() > 0 && getActivity() != null && !getActivity().isFinishing()) {
                ShowDialogMessage.showDialog(getActivity(), LVATabUtilities.mainActivity.getString(R.string.error_playing_video),
                        LVATabUtilities.mainActivity.getString(R.string.your_device_doesnt_support_this_video), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
            }
            return;
        }

        // If nothing requested playback, it still counts as started when this same video is
        // already playing on the cast device or as audio.
        if (!didPlay)
            didPlay = isAutoStart(video);

        castingAndSharingButtons = fullScreenPreview.findViewById(R.id.content_two_buttons);

        backgroundView = fullScreenPreview.findViewById(R.id.background_view);
        ivCast = fullScreenPreview.findViewById(R.id.cast_btn);

        frameLayout = fullScreenPreview.findViewById(R.id.video_fragment);
        thumbnailLayout = fullScreenPreview.findViewById(R.id.thumbnailLayout);

        // Live videos wait for the countdown or the reachability check. Other videos hide the live
        // badge and set up at once from position "0".
        if (VideoHelper.isLiveVideo(video)) {
            handleLiveStreamVideo(video, video.getTimestampLiveStream());
        } else {
            View v = fullScreenPreview.findViewById(R.id.live_button);
            if (v != null)
                v.setVisibility(view.GONE);

            setupPlayerOnThumbnail("0", video);
        }
        getVHXVideoUrl(video);

    }


    /**
     * Decides what the thumbnail area shows. If nothing was played yet, or the video is audio, the
     * thumbnail is shown and the container hidden. A video that is not playable shows the
     * thumbnail with no play button. A PDF opens the viewer and keeps the thumbnail with its play
     * button. Any other video hides the thumbnail and shows the cast or local player.
     */
    private void setupPlayerOnThumbnail(String videoInTime, Video video) {

        if (video == null) {
            return;
        }

        // Network callbacks can call this after the fragment is detached or its root view is gone,
        // so it returns then.
        if (!isAdded() || fullScreenPreview == null)
            return;

        if (didPlay && !video.isAudio()) {
            if (!video.isPlayable()) {
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                if (frameLayout != null)
                    frameLayout.setVisibility(View.GONE);

                if (playButton != null)
                    playButton.setVisibility(View.GONE);

            } else {
                if (video.isPdfFile()) {
                    PDFViewerFragment.open(video);
                    if (thumbnail != null) {
                        thumbnail.setVisibility(View.VISIBLE);
                    }
                    if (frameLayout != null)
                        frameLayout.setVisibility(View.GONE);

                    if (playButton != null)
                        playButton.setVisibility(View.VISIBLE);

                } else {

                    if (thumbnail != null) {
                        // INVISIBLE keeps the thumbnail's layout space, unlike the GONE used on
                        // the other views.
                        thumbnail.setVisibility(View.INVISIBLE);
                    }
                    if (labelRunningTime != null)
                        labelRunningTime.setVisibility(View.GONE);


                    if (playButton != null)
                        playButton.setVisibility(View.GONE);

                    frameLayout.setVisibility(View.VISIBLE);

                    // With a connected cast session the video goes straight to the cast controller
                    // instead of starting locally.
                    if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                        // show chromecast
                        if (group_icon_menu != null)
                            group_icon_menu.setVisibility(View.VISIBLE);
                        showChromecast();
                    } else {
                        showExoPlayer();
                    }

                    // Attaches the drag-to-dismiss listener only once a player is on screen, and
                    // only in portrait.
                    setupScrollingListener();

                }
            }
        } else {
            if (thumbnail != null) {
                thumbnail.setVisibility(View.VISIBLE);
            }
            if (frameLayout != null)
                frameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Hides the live badge first. An upcoming stream gets the countdown fragment. A started stream
     * is checked against its stream URL when online: an ended stream shows the ended state, and
     * otherwise the badge returns and the player is set up. Offline, the player is set up without
     * the badge.
     */
    private void handleLiveStreamVideo(Video video, long timestampLiveStream) {
        View v = fullScreenPreview.findViewById(R.id.live_button);
        if (v != null)
            v.setVisibility(View.GONE);

        if (LiveStreamTimeHelper.isComingLiveVideo(timestampLiveStream)) {
            showLiveStreamView(video, false);
        } else {
            //Stream was running.
            // check final stream
            if (LVATabUtilities.isConnected()) {
                String streamUrl = video.getStreamUrl();

                // While an earlier check is still pending, this call does nothing, not even the
                // player setup.
                if (this.checkServerReachableRequest == null) {
                    this.checkServerReachableRequest = new CheckServerReachableRequest();
                    this.checkServerReachableRequest.execute(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {

                            // The field is checked again because onDestroyView may have disposed
                            // and nulled it before the response arrived.
                            if (checkServerReachableRequest != null &&
                                    checkServerReachableRequest.didEndLiveStream(response)) {
                                showLiveStreamView(video, true);
                            } else {
                                if (v != null)
                                    v.setVisibility(View.VISIBLE);

                                setupPlayerOnThumbnail("0", video);
                            }
                            // Both outcomes dispose the request and null the field, so a later
                            // call can start a fresh check.
                            if (checkServerReachableRequest != null) {
                                checkServerReachableRequest.dispose();
                                checkServerReachableRequest = null;
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // A failed check is treated as a running stream: the badge is shown
                            // and playback is set up.
                            if (v != null)
                                v.setVisibility(View.VISIBLE);
                            setupPlayerOnThumbnail("0", video);
                            if (checkServerReachableRequest != null) {
                                checkServerReachableRequest.dispose();
                                checkServerReachableRequest = null;
                            }
                        }
                    }, streamUrl);
                }
            } else
                setupPlayerOnThumbnail("0", video);
        }

    }

    /**
     * Pops every player or countdown fragment, then shows the localized "ended" text and hides the
     * play button and live badge, so an ended stream cannot be restarted from here.
     */
    private void displayEndedState() {
        //non isComingSoonLiveVideo // Ended
        clearFragment();
        TextView v = fullScreenPreview.findViewById(R.id.live_stream_ended_text);
        if (v != null) {
            v.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_has_ended));
            FontHandler.setupFontV2(v, 7);
            v.setVisibility(View.VISIBLE);
        }


        if (playButton != null)
            playButton.setVisibility(View.GONE);

        View l = fullScreenPreview.findViewById(R.id.live_button);
        if (l != null)
            l.setVisibility(View.GONE);
    }

    /**
     * For an upcoming stream, adds a countdown fragment over the visible thumbnail, with this
     * screen as its callback so onStartLiveStream fires when the stream begins. An ended stream
     * goes to displayEndedState instead.
     */
    private void showLiveStreamView(Video video, boolean didEnd) {
        if (!didEnd) {
            ComingLiveStreamScreen fComingLiveStream = ComingLiveStreamScreen.newInstance(video.getVideoId(), video.getTimestampLiveStream(),
                    video.getStreamUrl());
            if (fComingLiveStream != null) {
                fComingLiveStream.setCallback(this);

                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                if (labelRunningTime != null)
                    labelRunningTime.setVisibility(View.GONE);


                if (playButton != null)
                    playButton.setVisibility(View.GONE);

                frameLayout.setVisibility(View.VISIBLE);

                // add rather than replace, placed on the back stack so clearFragment can pop it;
                // commitAllowingStateLoss does not throw if the state was already saved.
                getChildFragmentManager().beginTransaction()
                        .add(R.id.video_fragment, fComingLiveStream, "ComingLiveStreamScreen")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } else {
            //non isComingSoonLiveVideo
            displayEndedState();
        }
    }

    /**
     * True when this video is already on the cast device or already playing as audio, so the
     * screen opens with playback showing.
     */
    private boolean isAutoStart(Video video) {
        return checkCurrentIdVideoIsRunningChromecast() || checkCurrentIdVideoIsRunningAudio(video);
    }

    /**
     * Needs all three: an .mp3 or .wav file name, the shared audio player currently playing, and
     * that player's audio belonging to this video.
     */
    private boolean checkCurrentIdVideoIsRunningAudio(Video video) {
        return isMp3File(video) && AudioPlayerImpl.getInstance().isPlaying() && isCurrentAudioRunning();
    }

    /**
     * Counts only audio whose parent id equals its own download id, and that id must also equal
     * this screen's video id.
     */
    private boolean isCurrentAudioRunning() {
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        return audio != null && audio.getParentId().equals(audio.getDownloadId()) &&
                audio.getDownloadId().equals(getVideoId());
    }

    /**
     * Needs a remote media client, cast info, and cast info whose video id equals this screen's
     * video id.
     */
    private boolean checkCurrentIdVideoIsRunningChromecast() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        InfoChromecast info = ChromeCastHandler.getInstance().getInfoChromecast();
        return client != null && info != null && info.getVideoId().equals(getVideoId());
    }


    /**
     * Registers this screen for drag events on the details list, only in portrait; it is called
     * again after resume and after orientation changes.
     */
    private void setupScrollingListener() {
        if (layoutCollectionDetails == null)
            return;

        if (getContext() != null &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            layoutCollectionDetails.addListener(VideoDetailWithButtonsBelowPlayer.this);
    }

    /**
     * Only for the "VHX" data source. A downloaded video returns at once with the play button
     * untouched. Otherwise the play button is disabled until onFetchUrlVideoSuccess enables it,
     * and onFailFetchUrlVideo keeps it disabled.
     */
    private void getVHXVideoUrl(Video video) {

        if (video.getDataSource().equals("VHX")) {
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                return;
            }
            if (playButton != null)
                playButton.setEnabled(false);


            // An existing handler is disposed and reused; only the first lookup creates one.
            if (getUrlVideoHandler != null)
                getUrlVideoHandler.dispose();
            else
                getUrlVideoHandler = new GetUrlVideoHandler();

            getUrlVideoHandler.setCallbackFetchUrl(this);
            getUrlVideoHandler.requestVHXVideoUrl(video.getVideoId());
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }


    /**
     * After the base class handles the resource click, a started player is paused. When casting,
     * the screen goes back to the play-button state through resetPlayButton.
     */
    @Override
    protected void onClickMovListener(Resource item) {
        super.onClickMovListener(item);
        if (didPlay) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment != null && fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).handlePause();
            }
            if (isChromecastRunning)
                resetPlayButton();
        }
    }

    /**
     * Registers this screen as the adapter's mp3 listener so updateStatus hears when an audio
     * resource starts.
     */
    @Override
    public void setupResourcesAdapter(Video video) {
        super.setupResourcesAdapter(video);
        if (resourceAdapter != null)
            resourceAdapter.setMp3Listener(this);
    }

    /**
     * When an mp3 starts playing, the local ExoPlayer fragment is paused so two sources don't play
     * at once. A false status, or any other fragment type in the container, does nothing.
     */
    @Override
    public void updateStatus(boolean isPlaying) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            if (isPlaying)
                ((LVAWatchVideoUsingExoPlayer) fragment).handlePause();
        }
    }


    /**
     * Drops the cast flag, sets didPlay to the auto-play choice, pops the child fragments and
     * writes that choice to "auto_start" so setUpDetailScreen reads it. Rotation is then locked
     * before the base reset runs.
     */
    @Override
    protected void resetFragment(boolean isAutoPlay) {
        isChromecastRunning = false;
        didPlay = isAutoPlay;
        clearFragment();
        if (getArguments() != null)
            getArguments().putBoolean("auto_start", isAutoPlay);

        quitRotateScreen();
        //required super
        super.resetFragment(isAutoPlay);
    }

    /**
     * Does not call the base method; it only records whether the source is anything other than
     * YouTube, which decides the cast button's visibility.
     */
    @Override
    protected void setupForVideo(Video video) {
        isVideoType = !video.getDataSource().equals("YouTube");
    }


    /**
     * Quality choices from the bottom sheet reach only the local player, and are ignored when none
     * was created.
     */
    @Override
    public void onSelected(TrackInfo item) {
        if (fragmentExo != null)
            fragmentExo.switchQuality(item);
    }

    /**
     * Audio opens the podcast screen full screen. When a player is already showing, it just seeks
     * to the time. Otherwise the time is stored in the arguments and the player is built. For
     * example, playTo("90", video) with nothing playing stores "90", and getVideoInTime returns it
     * for the new player's bundle if no player fragment is in the container.
     */
    @Override
    protected void playTo(String videoInTime, Video video) {
        if (video != null && video.isAudio()) {
            Audio audio = AudioHelper.parse(video);
            if (audio != null) {
                FullScreenNavigator.open(PodcastFragment.newInstance(audio), "Podcast");
            }
        } else {
            //update if play
            if (didPlay) {
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
                if (fragment != null && fragment instanceof IPlayVideoFragment) {
                    ((IPlayVideoFragment) fragment).playTo(videoInTime);
                }
            } else {
                if (getArguments() != null)
                    getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
                didPlay = true;
                setupPlayerOnThumbnail(videoInTime, video);
            }
        }
    }

    /**
     * Subtitle choice: after the base handling, an empty global subtitle language code hides
     * subtitles on the local player, and any other code shows and switches them. The choice is
     * also sent to a connected cast session.
     */
    @Override
    public void onSelected(String item) {
        super.onSelected(item);

        if (fragmentExo != null) {
            if (TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode))
                fragmentExo.hideSubtitle();
            else {
                fragmentExo.showSubtitle();
                fragmentExo.switchSubTitle(item);
            }

        }
        if (ChromeCastHandler.getInstance().isConnectedChromecast())
            ChromeCastHandler.getInstance().switchSubTitle(item);
    }

    /**
     * Opens the quality bottom sheet with the local player's resolutions, creating the sheet on
     * first use. A sheet that is already added is not shown again. When the player has no
     * resolution list, the quality button is hidden instead. Without a local player nothing
     * happens.
     */
    @Override
    protected void onOptionQualityHandle() {
        if (fragmentExo != null) {
            List<TrackInfo> items = fragmentExo.getResolution();
            if (items != null) {
                if (optionQualityBottomSheet == null)
                    setupOptionQuality();

                if (!optionQualityBottomSheet.isAdded()) {
                    optionQualityBottomSheet.setItems(items);
                    optionQualityBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionQuality");
                }
            } else {

                View v = fullScreenPreview.findViewById(R.id.option_quality);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restores didPlay saved by onSaveInstanceState before the view is set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            didPlay = savedInstanceState.getBoolean(DID_PLAY);

    }

    /**
     * Undoes each registration made in onResume: the sheet listener, the activity back-stack
     * listener, the player callback and the scroll listener. It also tells the cast handler the
     * screen paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (optionQualityBottomSheet != null)
            optionQualityBottomSheet.removeListener();

        ChromeCastHandler.getInstance().onPause();
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(null);
            }
        }

        // list scroll
        if (layoutCollectionDetails != null)
            layoutCollectionDetails.removeLitener();

    }

    /**
     * Re-registers the listeners removed in onPause and refreshes the cast button. A change
     * deferred while paused is then applied here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (optionQualityBottomSheet != null) {
            optionQualityBottomSheet.setListener(this);
        }
        setCastButtonAction();
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
            }
        }
        ChromeCastHandler.getInstance().onResume();

        setupScrollingListener();

        if (resetFragment) {
            resetFragment = false;
            //must check status before reset
            if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                InfoChromecast info = ChromeCastHandler.getInstance().getInfoChromecast();
                if (info != null && info.getType() != 2) {
                    resetPlayButton();
                    return;
                }
            }
            // Looks the video up in the catalog by id; setupPlayerOnThumbnail returns when that
            // lookup gives null.
            setupPlayerOnThumbnail("0", LVATabUtilities.vidAppVideos.get(getVideoId()));
        }

    }

    /**
     * Hides the cast button for YouTube sources. Otherwise it finds the button on first use,
     * throwing a NullPointerException with a layout hint when the view is absent, then passes it
     * device availability and the connection state.
     */
    public void setCastButtonAction() {

        if (!isVideoType) {
            if (ivCast != null)
                ivCast.setVisibility(View.GONE);
        } else {
            if (ivCast == null)
                ivCast = Objects.requireNonNull(fullScreenPreview.findViewById(R.id.cast_btn), "call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");

            ivCast.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(),
                    ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The cast callback switches to the cast controller on connect when a local player was
     * showing, and back to ExoPlayer on disconnect when the cast controller was showing. Both
     * dismiss the device chooser, and a status update only refreshes the cast button.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {

                @Override
                public void onConnectedChromecast() {
                    if (!isChromecastRunning && didPlay) {
                        if (ChromeCastHandler.getInstance().isConnectedChromecast())
                            showChromecast();
                        // on cast Button Action
                        setCastButtonAction();

                    }
                    if (ivCast != null)
                        ivCast.dismissChooserDialog();
                }

                @Override
                public void onDisconnectedChromecast() {
                    // Only reacts when playback had started and the cast controller was the one
                    // showing.
                    if (isChromecastRunning && didPlay) {
                        showExoPlayer();
                    }
                    setCastButtonAction();
                    if (ivCast != null)
                        ivCast.dismissChooserDialog();
                }

                @Override
                public void onUpdateStatus() {
                    setCastButtonAction();
                }

                @Override
                public void onUpdatePlayerStatus(int status) {

                }
            };
            BroadcastChromecastAction.getInstance().register(callBackAction);
        }
    }

    /**
     * Saves didPlay so onCreate can restore whether the player was showing.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DID_PLAY, didPlay);
    }

    /**
     * Stops cast broadcasts and shows the system UI again, since landscape playback hides it.
     */
    @Override
    public void onDetach() {
        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        Utilities.showSystemUI(LVATabUtilities.mainActivity);
        super.onDetach();
    }


    /**
     * quit rotate screen when get Chromecast.
     */
    private void quitRotateScreen() {
        UISystemHelper.preventRotateScreen(getActivity());
    }

    /**
     * Hides the quality option, locks rotation and shows the close and cast/share buttons, then
     * sets isChromecastRunning before the pause check. While the main activity is paused, it only
     * marks a deferred reset. Otherwise it builds the online bundle at the current position and
     * replaces the container with the cast controller.
     */
    private void showChromecast() {
        onDisplayOptionQuality(false);

        quitRotateScreen();
        if (ivClose != null)
            ivClose.setVisibility(View.VISIBLE);
        if (castingAndSharingButtons != null)
            castingAndSharingButtons.setVisibility(View.VISIBLE);


        isChromecastRunning = true;

        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else {
            if (LVATabUtilities.mainActivity != null) {

                Video video = getVideo();
                if (video == null)
                    return;

                Bundle bundle;
                // The position is read before clearFragment, while the old player may still sit in
                // the container.
                bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());

                clearFragment();
                bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());

                // The cast fragment gets a secondary-screen type of 2 in its bundle.
                bundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", 2);

                LVAChromecastFragmentWithoutCastButton fragmentChromecast = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);
                fragmentChromecast.setCallbackPlayer(this);
                //casting handle.
                addFragment(fragmentChromecast, CHROMECAST_PLAYER);
            }
        }
    }

    /**
     * Takes the position from a player fragment in the container. Without one, it uses the stored
     * EXTRA_VIDEO_IN_TIME argument, with a missing or empty value giving "0", and "0" again when
     * there are no arguments.
     */
    private String getVideoInTime() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment instanceof IPlayVideoFragment)
            return String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        else {

            if (getArguments() != null) {
                String time = getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
                if (TextUtils.isEmpty(time))
                    time = String.valueOf(0);

                return time;
            }
        }

        return String.valueOf(0);
    }

    /**
     * Special types are handled by Utilities.playSpecialType and end here. Otherwise didPlay is
     * set even when the video is null, audio opens the podcast screen, and video goes through
     * setupPlayerOnThumbnail.
     */
    @Override
    protected void playVideo(Video video, String videoInTime) {
        if (Utilities.playSpecialType(video))
            return;

        didPlay = true;
        if (video != null) {
            if (video.isAudio()) {
                Audio audio = AudioHelper.parse(video);
                if (audio != null) {
                    FullScreenNavigator.open(PodcastFragment.newInstance(audio), "Podcast");
                }
            } else {
                setupPlayerOnThumbnail(videoInTime, video);
            }
        }
    }

    /**
     * A plain case-sensitive substring test on the original file name: "a.mp3.txt" matches,
     * "A.MP3" does not, and a null name gives false.
     */
    private boolean isMp3File(Video video) {
        return (video != null && video.getOriginalFilename() != null && (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav")));
    }

    /**
     * Unlocks rotation and clears the cast flag. While the main activity is paused it only marks a
     * deferred reset. Otherwise it pops the old fragments and adds a local player fed from the
     * downloaded file when the download status is DOWNLOADED, or from the online source otherwise,
     * starting at the current position.
     */
    private void showExoPlayer() {
        allowRotateScreen();

        isChromecastRunning = false;
        // show video normal

        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else {
            if (LVATabUtilities.mainActivity != null) {
                Video video = getVideo();
                if (video == null)
                    return;

                Bundle bundle;
                clearFragment();
                // play video that are download before
                if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                    Log.e("BRIDENO", "Playing downloaded video.");

                    bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
                } else {
                    bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
                }

                bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
                fragmentExo = LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle);
                fragmentExo.setCallbackPlayer(this);
                addFragment(fragmentExo, VIDEO_PLAYER);
                // Reapplies the layout for the current orientation so a player started in
                // landscape fills the screen at once.
                onConfigurationChanged(getResources().getConfiguration());

                if (castingAndSharingButtons != null)
                    castingAndSharingButtons.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * allow change rotate screen back after playing Chromecast.
     */
    private void allowRotateScreen() {
        UISystemHelper.followRotateUserSetting(getActivity());
    }

    /**
     * Portrait shows the details scroll view, sizes the thumbnail to its content, shows the system
     * UI and moves the icon group to the tab layout. Landscape hides the scroll view, lets the
     * thumbnail fill the screen, hides the system UI and puts the icons on the thumbnail with the
     * last controller visibility. It returns before the base call when the fragment is not added
     * or the views are not set up yet.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (!isAdded() || thumbnailLayout == null)
            return;

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            View v = fullScreenPreview.findViewById(R.id.scroll_view);
            if (v != null)
                v.setVisibility(View.VISIBLE);

            thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            Utilities.showSystemUI(LVATabUtilities.mainActivity);

            if (iconGroupHandler != null)
                iconGroupHandler.moveIconGroupViewToTabLayout();

        } else { //visibility thumbnail layout
            View v = fullScreenPreview.findViewById(R.id.scroll_view);
            if (v != null)
                v.setVisibility(View.GONE);
            thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            Utilities.hideSystemUI(LVATabUtilities.mainActivity);
            if (iconGroupHandler != null)
                iconGroupHandler.moveIconGroupViewToThumbnail(visibilityControllerPlayer);
        }
        setupScrollingListener();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pops each child back-stack entry inclusively, which also removes every entry added after it,
     * and ignores any exception. While the main activity is paused nothing is popped;
     * resetFragment is set instead so onResume rebuilds.
     */
    private void clearFragment() {
        if (LVATabUtilities.mainActivity.status != MainActivity.Status.PAUSE) {
            FragmentManager fillContainer = getChildFragmentManager();
            int count = fillContainer.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                int id = fillContainer.getBackStackEntryAt(i).getId();
                try {
                    fillContainer.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    // ignored
                }
            }
        } else {
            resetFragment = true;
        }
    }

    /**
     * Shows the controls and overlays first. It then replaces the container and adds the change to
     * the back stack so clearFragment can remove it, skipping fragments that are already added.
     */
    private void addFragment(LVAFragment fragment, String tag) {

        onVisibilityChange(View.VISIBLE);

        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.video_fragment, fragment, tag)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }


    /**
     * Drags are ignored until the list has scrolled past 100. The layout then follows dy but never
     * goes above its origin: translation 30 with dy -50 gives max(0, -20) = 0.
     */
    @Override
    public void onScrollToY(float scrollToY, float dy) {
        Log.d(TAG, "onScrollToY: " + scrollToY);
        if (mainLayout == null)
            return;
        if (scrollToY <= 100)
            return;

        float ty = Math.max(0, mainLayout.getTranslationY() + dy);
        mainLayout.setTranslationY(ty);


    }


    /**
     * On release, a layout moved less than half the screen height snaps back to 0. Otherwise the
     * exit animation is turned off and the layout slides further down before the screen closes.
     */
    @Override
    public void onUp() {

        if (mainLayout != null) {

            int height = LVATabUtilities.getScreenSize()[1];

            if (mainLayout.getTranslationY() < height / 2) {
                mainLayout.setTranslationY(0f);
            } else {
                canExitAnimation = false;
                if (isAdded() && getContext() != null) {
                    // Animates a value from 0 to half the device height over 500 ms.
                    ValueAnimator animator = ValueAnimator.ofInt(0, Math.round(Device.getHeightDevice(getContext()) * 0.5f));
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            if (mainLayout != null) {
                                // Each frame adds the whole animated value, not the change since
                                // the last frame, to the current translation, so the offset grows
                                // faster than the value.
                                float value = mainLayout.getTranslationY() + (int) (valueAnimator.getAnimatedValue());
                                mainLayout.setTranslationY(value);
                            }

                            if (getContext() != null) {
                                // Quits once the value is within 20 of its end: with a device
                                // height of 2000 the end is 1000, so quit runs from 980 on.
                                // Without a context it quits at once.
                                if ((int) valueAnimator.getAnimatedValue() >= Math.round(Device.getHeightDevice(getContext()) * 0.5f) - 20) {
                                    quit();
                                }
                            } else
                                quit();
                        }
                    });
                    animator.setDuration(500);
                    animator.start();

                }
            }
        }

    }

    /**
     * Closes through the activity's back handling, only while attached.
     */
    private void quit() {
        if (isAdded() && getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * In landscape the first back press only switches to user portrait and is consumed; otherwise
     * the base handling runs.
     */
    @Override
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Reacts to the activity's back stack only while the container holds the VIDEO_PLAYER
     * fragment. If the top full-screen fragment is tagged "DetailsScreen", the player is resumed,
     * unless audio is playing, and rotation is unlocked. Otherwise the player is paused and
     * rotation locked by calling its lifecycle methods directly.
     */
    @Override
    public void onBackStackChanged() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals(VIDEO_PLAYER)) {
            Fragment fragmentCurrent = FullScreenNavigator.getCurrentFragment();
            if (fragmentCurrent != null && fragmentCurrent.getTag() != null && fragmentCurrent.getTag().equals("DetailsScreen")
                    && getActivity() != null) {
                if (!AudioPlayerImpl.getInstance().isPlaying())
                    fragment.onResume();
                allowRotateScreen();

            } else {
                fragment.onPause();
                quitRotateScreen();
            }
        }
    }

    /**
     * When a video is deleted while the local player is showing, playback restarts at the same
     * position. showExoPlayer then picks file or online from the current download status.
     */
    @Override
    public void deletedVideo(Video video) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            playVideo(video, String.valueOf(((LVAWatchVideoUsingExoPlayer) fragment).getVideoInTime()));
        }
    }

    /**
     * Mirrors the player controls' visibility onto the close button, background, landscape icon
     * group and cast/share buttons, and remembers it for the next move to landscape.
     */
    @Override
    public void onVisibilityChange(int visibility) {

        visibilityControllerPlayer = visibility;
        if (ivClose != null)
            ivClose.setVisibility(visibility);

        if (backgroundView != null)
            backgroundView.setVisibility(visibility);

        // icon group on the thumbnail in landscape
        displayIconGroupForVideoDetailsDesignButtonsBelowImage(visibility);

        if (castingAndSharingButtons != null)
            castingAndSharingButtons.setVisibility(visibility);

    }

    @Override
    public void onTime(int second) {

    }

    /**
     * A finished live video shows the ended state, with no replay. Otherwise, when up-next videos
     * exist and the auto-play setting is on, the overlays are hidden, "auto_start" is set, and a
     * countdown for the first up-next video, using the current video's medium thumbnail, is added
     * over the player. In any other case nothing happens.
     */
    @Override
    public void onCompletedPlayer() {
        Video video = getVideo();
        if (video != null && VideoHelper.isLiveVideo(video)) {
            //is isComingSoonLiveVideo Live video now it ended so can't seek to beginning
            displayEndedState();
        } else if (upNextVideosArray != null && upNextVideosArray.size() > 0 && video != null &&
                SharedPreferences.getAutoPlayValue(getContext())) {

            onVisibilityChange(View.GONE);

            Video videoNext = upNextVideosArray.get(0);
            if (getArguments() != null)
                getArguments().putBoolean("auto_start", true);

            AutoPlayScreen fCountdown = AutoPlayScreen.newInstance(videoNext.getVideoId(), video.getThumbnailURI("medium"));
            fCountdown.setAutoPlayCallback(this);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.video_fragment, fCountdown, "AutoPlay")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        }
    }

    @Override
    protected void setupAfterEndedAnimation(boolean isLandscapeMode, int orientationSensor) {
    }

    /**
     * The quality button is shown only when the player reports several options.
     */
    @Override
    public void onDisplayOptionQuality(boolean isMultiOption) {

        if (fullScreenPreview == null)
            return;

        View v = fullScreenPreview.findViewById(R.id.option_quality);
        if (v != null) {
            if (isMultiOption) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The subtitle button is shown only when the catalog video has at least one subtitle file;
     * when the catalog lookup fails it is left as it is.
     */
    @Override
    public void onDisplaySubtitle() {
        ImageView v = fullScreenPreview.findViewById(R.id.btn_subtitle);
        if (v != null) {
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video != null) {
                List<File> fileSubtitle = video.getSubtitleFile();
                if (fileSubtitle != null && fileSubtitle.size() > 0) {
                    v.setVisibility(View.VISIBLE);
                } else {
                    v.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Only in landscape, where the icon group sits on the thumbnail; in portrait it lives in the
     * tab layout.
     */
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int visibility) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && iconGroupHandler != null) {
            iconGroupHandler.updateStatusIconGroupOnTheThumbnal(visibility);
        }
    }

    /**
     * When the countdown ends, the up-next entry at index 0 is played, the same entry the
     * countdown was created for.
     */
    @Override
    public void onCompletedTime(String videoIdNeedPlay) {
        playUpNext(0, true);
    }

    /**
     * Cancelling the countdown is handled like closing it.
     */
    @Override
    public void onCancelTime() {
        onClose();
    }

    /**
     * Pops only when the countdown is on top of the container, then restores the controls that
     * onCompletedPlayer hid.
     */
    @Override
    public void onClose() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof AutoPlayScreen) {
            getChildFragmentManager().popBackStack();
            onVisibilityChange(View.VISIBLE);
        }
    }

    /**
     * Locks rotation, pops the child fragments and cancels any pending live-stream check before
     * the views are torn down.
     */
    @Override
    public void onDestroyView() {
        quitRotateScreen();
        clearFragment();

        if (checkServerReachableRequest != null) {
            checkServerReachableRequest.dispose();
            checkServerReachableRequest = null;
        }
        super.onDestroyView();
    }



    /**
     * Pops the player, marks playback as not started and stores the current position in the
     * arguments so the next play resumes there. It then restores the play button and thumbnail for
     * the catalog video.
     */
    private void resetPlayButton() {
        clearFragment();
        didPlay = false;

        String videoInTime = getVideoInTime();
        if (getArguments() != null)
            getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);


        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            setupPlayButton(video);
            setupPlayerOnThumbnail(videoInTime, video);
        }


    }

    /**
     * Called by the live countdown when the stream begins: it removes the countdown, shows the
     * play button and live badge, and sets up the player from position "0".
     */
    @Override
    public void onStartLiveStream() {
        clearFragment();
        if (playButton != null)
            playButton.setVisibility(View.VISIBLE);

        View v = fullScreenPreview.findViewById(R.id.live_button);
        if (v != null)
            v.setVisibility(View.VISIBLE);

        didPlay = true;
        setupPlayerOnThumbnail("0", getVideo());
    }

    /**
     * The VHX URL arrived, so the play button that getVHXVideoUrl disabled is enabled again.
     */
    @Override
    public void onFetchUrlVideoSuccess(String url) {
        if (playButton != null)
            playButton.setEnabled(true);
    }

    /**
     * A failed lookup keeps the play button disabled.
     */
    @Override
    public void onFailFetchUrlVideo() {
        if (playButton != null)
            playButton.setEnabled(false);
    }


    /**
     * Key under which didPlay is saved and restored.
     */
    public final static String DID_PLAY = "did_play";
    public final static String FULLSCREEN_ACTION = "full_screen_action";
    public final static String ON_OFF_FULLSCREEN = "on_off_fullscreen";
    public final static String MP3_PLAYER = String.valueOf(0);
    /**
     * Child fragment tags; onBackStackChanged only acts when the container's fragment has the
     * VIDEO_PLAYER tag.
     */
    public final static String VIDEO_PLAYER = String.valueOf(1);
    public final static String CHROMECAST_PLAYER = String.valueOf(2);

}
