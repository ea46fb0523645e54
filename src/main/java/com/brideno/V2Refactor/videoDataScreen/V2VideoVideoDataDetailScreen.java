/*
 * Shows the detail page for one content item (video, audio, PDF, image or post) and turns its
 * thumbnail area into an embedded player once playback is requested. setupView picks the
 * play-button style, subtitle and quality buttons, live-stream handling and a URL prefetch.
 * setupPlayerOnThumbnail then swaps the thumbnail for a child fragment in video_fragment: a cast
 * controller when a cast device is connected, otherwise the local player. The fields didPlay,
 * isChromecastRunning, fragmentExo and resetFragment are shared by these paths. Swaps requested
 * while the main activity is paused are only flagged, and onResume replays them. Cast broadcasts,
 * back-stack changes, drag gestures and orientation changes trigger further swaps.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lesweat.R;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.File;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.core.databinding.FragmentV2ContentVideoDetailBinding;
import com.brideno.core.databinding.FragmentV2VideoDetailBinding;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.masterproject.PDFViewerFragment;
import com.brideno.refactor.customView.BottomSheetShowTSubtitleFragment;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.BroadcastChromecastAction;
import com.brideno.refactor.exoPlayer.ChromeCastHandler;
import com.brideno.refactor.exoPlayer.CustomeFrameLayout;
import com.brideno.refactor.exoPlayer.GetUrlVideoHandler;
import com.brideno.refactor.exoPlayer.ICallbackPlayer;
import com.brideno.refactor.exoPlayer.IPlayVideoFragment;
import com.brideno.refactor.exoPlayer.InfoChromecast;
import com.brideno.refactor.exoPlayer.LVAChromecastFragmentWithoutCastButton;
import com.brideno.refactor.exoPlayer.LVAWatchVideoFragmentWithoutChromecastAndCastButton;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.SetUpBundleHandler;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamCallback;
import com.brideno.refactor.exoPlayer.live.ComingLiveStreamScreen;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.exoPlayer.view.OptionQualityBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.usecase.request.CheckServerReachableRequest;
import com.brideno.utilities.UISystemHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen registers itself as the listener for its player, scroll, quality sheet, subtitle
 * sheet, auto-play, live-countdown and URL-fetch callbacks, so every callback below runs on this
 * instance.
 */
public class V2VideoVideoDataDetailScreen extends BaseVideoDataDetailScreen<FragmentV2VideoDetailBinding> implements CustomeFrameLayout.ScrollingListener,
        FragmentManager.OnBackStackChangedListener, ICallbackPlayer,
        BaseResourceAdapter.Mp3Listener, AutoPlayCallback, ComingLiveStreamCallback,
        OptionQualityBottomSheet.OptionQualityBottomSheetListener,
        BottomSheetShowTSubtitleFragment.BottomSheetShowSubtitleListener, GetUrlVideoHandler.CallbackFetchUrl {
    public static final String TAG = "scrolling";
    /**
     * Used as the child fragment tag in addFragment, and onBackStackChanged compares against it to
     * find the local player.
     */
    public static final String VIDEO_PLAYER = String.valueOf(1);
    /**
     * Tag given to the cast controller fragment, so it never matches VIDEO_PLAYER in
     * onBackStackChanged.
     */
    public static final String CHROMECAST_PLAYER = String.valueOf(2);
    /**
     * Saved-state key for didPlay, written in onSaveInstanceState and read back in onCreate.
     */
    public static final String DID_PLAY = "did_play";
    /**
     * Set only in showExoPlayer; the subtitle, quality and track handlers act on it and do nothing
     * while it is null.
     */
    LVAWatchVideoUsingExoPlayer fragmentExo;
    protected OptionQualityBottomSheet optionQualityBottomSheet;
    /**
     * Set to true by showChromecast and to false by showExoPlayer and resetFragment(boolean); the
     * cast broadcast callbacks read it to decide whether a swap is needed.
     */
    private boolean isChromecastRunning = false;
    /**
     * Whether the thumbnail area should hold a player rather than the thumbnail. It is set from
     * the auto_start argument, isAutoStart, playTo, playVideo or onStartLiveStream, cleared by
     * resetPlayButton, and kept across recreation through DID_PLAY.
     */
    private boolean didPlay = false;
    private BroadcastChromecastAction.CallBackAction callBackAction;
    private CheckServerReachableRequest checkServerReachableRequest;
    /**
     * Time when setupView ran; onBackStackChanged ignores events for 2000 ms after it.
     */
    private long timestampStart;
    private GetUrlVideoHandler getUrlVideoHandler;
    /**
     * Cleared by onUp once the drag-to-dismiss animation starts, so the fragment's own exit
     * animation is suppressed because the view has already slid away.
     */
    private boolean canExitAnimation = true;
    /**
     * Set when a fragment swap is requested while the main activity is paused, and consumed once
     * in onResume to rebuild the player area.
     */
    private boolean resetFragment = false;
    /**
     * True for any video whose data source is not YouTube; setCastButtonAction hides the cast
     * button while it is false.
     */
    private boolean isVideoType = false;

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // After a drag-dismiss, returns an Animation with no transformation, so the exit shows no
        // extra movement; every other case uses the default animation.
        if (!enter && !canExitAnimation) {
            return new Animation() {
            };
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_v2_video_detail;
    }

    @Override
    protected void hideLoadingView() {
        // The second close button appears only during loading, so it is hidden again once content
        // is visible.
        binding.progressBar.setVisibility(View.GONE);
        binding.mainLinearLayout.setVisibility(View.VISIBLE);
        binding.layoutCollectionDetails.setBackgroundColor(Color.TRANSPARENT);
        binding.closeButton2.setVisibility(View.GONE);
    }

    @Override
    protected void showLoadingView() {
        // While loading, the content is hidden and the second close button lets the user leave;
        // the spinner is tinted with the app highlight colour.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.mainLinearLayout.setVisibility(View.GONE);
        binding.layoutCollectionDetails.setBackgroundColor(GetPropertiesApp.getBackgroundHex());
        binding.progressBar.setIndeterminateTintList(ColorStateList.valueOf(GetPropertiesApp.getHighlightHEX()));
        binding.closeButton2.setVisibility(View.VISIBLE);
        binding.closeButton2.setOnClickListener(this);
    }


    @Override
    protected void setupView(Video video, Bundle savedInstanceState) {
        // Recorded before super.setupView so the 2-second quiet window in onBackStackChanged
        // starts at setup.
        timestampStart = System.currentTimeMillis();
        super.setupView(video, savedInstanceState);
        binding.closeButton.setOnClickListener(this);
        binding.mainLinearLayout.setVisibility(View.VISIBLE);
        binding.mainLinearLayout.setBackgroundColor(V2GetColorPropertiesApp.getColor("BackgroundHEX"));
        // Loads the medium-size thumbnail with centre crop; the player later covers it or hides
        // it.
        Glide.with(LVATabUtilities.context)
                .load(video.getThumbnailURI("medium"))
                .centerCrop()
                .into(binding.thumbnail);
        binding.getRoot().setBackgroundColor(Color.TRANSPARENT);

        // The auto_start argument is written by resetFragment(boolean) and onCompletedTime, so a
        // refreshed or auto-played screen starts playing at once.
        if (getArguments() != null && getArguments().getBoolean("auto_start")) {
            didPlay = true;
        }

        // Without that argument, playback starts automatically only when this same item is already
        // on the cast device or already playing as audio.
        if (!didPlay) {
            didPlay = isAutoStart(video);
        }

        // setupPlayButton runs first because for videos it sets isVideoType, which
        // setCastButtonAction reads on resume.
        setupPlayButton(video);
        setupSubtitle(video);
        setupOptionQuality();

        // Live items first go through the upcoming or reachability checks in
        // handleLiveStreamVideo; every other item shows the thumbnail, or the player when didPlay
        // is already true.
        if (VideoHelper.isLiveVideo(video)) {
            handleLiveStreamVideo(video, video.getTimestampLiveStream());
        } else {
            binding.liveButton.setVisibility(View.GONE);
            setupPlayerOnThumbnail("0", video);
        }

        //get VHX url
        getVHXVideoUrl(video);
    }

    /**
     * Creates a fresh quality sheet; onPause detaches its listener and onResume reattaches it.
     */
    protected void setupOptionQuality() {
        binding.optionQuality.setOnClickListener(this);
        optionQualityBottomSheet = new OptionQualityBottomSheet();
        optionQualityBottomSheet.setListener(this);
    }

    /**
     * The subtitle button shows only when the item has at least one subtitle file; null and empty
     * lists both hide it.
     */
    protected void setupSubtitle(Video video) {
        binding.btnSubtitle.setOnClickListener(this);
        List<File> files = video.getSubtitleFile();
        if (files != null && files.size() > 0) {
            binding.btnSubtitle.setVisibility(View.VISIBLE);
        } else {
            binding.btnSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the play-button look by type: a book icon for PDFs, a volume icon for audio, hidden
     * for images and posts. Any other item goes to setupForVideo, which only records isVideoType.
     */
    protected void setupPlayButton(Video video) {
        binding.playButton.setColorFilter(GetPropertiesApp.getCustomPlayButtonColor());
        binding.playButton.setVisibility(View.VISIBLE);
        binding.playButton.setOnClickListener(this);

        if (video.isPdfFile()) {
            binding.playButton.setImageResource(R.drawable.ic_book_outlines);
            binding.playButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (video.isAudio()) {
            binding.playButton.setImageResource(R.drawable.ic_volume);
            binding.playButton.setBackgroundColor(Color.TRANSPARENT);
        } else if (video.isImageType() || video.isPostType()) {
            binding.playButton.setVisibility(View.GONE);
        } else {
            setupForVideo(video);
        }
    }

    @Override
    protected FragmentV2ContentVideoDetailBinding getContentBinding() {
        return binding.contentDetail;
    }

    @Override
    protected void setupGroupIcon(Video video) {
        // Adds the download button state on top of the shared icon setup in the base class.
        super.setupGroupIcon(video);
        VideoHelper.setupDownloadButton(VideoHelper.getStatusDownload(video),
                getCenterContentBinding().ivDownload, video, this);
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {

    }

    /**
     * Returns early with no video or no view. With didPlay set and a non-audio item, a PDF opens
     * the viewer and keeps the thumbnail, while a video hides the thumbnail and loads a cast or
     * local player into video_fragment. In every other case the thumbnail stays visible and the
     * player container is hidden.
     */
    public void setupPlayerOnThumbnail(String position, Video video) {
        if (video == null) return;
        if (getView() == null) return;
        // Audio is never embedded here; playTo and playVideo send it to the podcast screen.
        if (didPlay && !video.isAudio()) {
            if (video.isPdfFile()) {
                PDFViewerFragment.open(video);
                binding.thumbnail.setVisibility(View.VISIBLE);
                binding.videoFragment.setVisibility(View.GONE);
                binding.playButton.setVisibility(View.VISIBLE);
            } else {
                binding.thumbnail.setVisibility(View.INVISIBLE);
                binding.playButton.setVisibility(View.GONE);
                binding.videoFragment.setVisibility(View.VISIBLE);

                // Cast connection is checked at this moment, so the same call loads the cast
                // controller or the local player depending on the device state.
                if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                    showChromecast();
                } else {
                    showExoPlayer();
                }
                // Drag-to-dismiss is wired only once a player is shown, and setupScrollingListener
                // limits it to portrait.
                setupScrollingListener();
            }
        } else {
            binding.thumbnail.setVisibility(View.VISIBLE);
            binding.videoFragment.setVisibility(View.GONE);
        }
    }

    /**
     * An upcoming stream shows the countdown. A started stream is checked against the server when
     * online, and when offline the player setup runs directly with no live badge.
     */
    private void handleLiveStreamVideo(Video video, long timestamp) {
        binding.liveButton.setVisibility(View.GONE);
        if (LiveStreamTimeHelper.isComingLiveVideo(timestamp)) {
            showLiveStreamView(video, false);
        } else {
            if (LVATabUtilities.isConnected()) {
                String urlLiveStream = video.getStreamUrl();
                // Only one reachability request runs at a time. The field is nulled after a
                // response or a failure, so a later call can start a new check.
                if (checkServerReachableRequest == null) {
                    checkServerReachableRequest = new CheckServerReachableRequest();
                    checkServerReachableRequest.execute(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // didEndLiveStream decides from the response: an ended stream shows
                            // the ended text, otherwise the live badge appears and the player is
                            // set up.
                            if (checkServerReachableRequest != null && checkServerReachableRequest.didEndLiveStream(response)) {
                                showLiveStreamView(video, true);
                            } else {
                                binding.liveButton.setVisibility(View.VISIBLE);
                                setupPlayerOnThumbnail("0", video);
                            }

                            // remove request
                            if (checkServerReachableRequest != null) {
                                checkServerReachableRequest.dispose();
                                checkServerReachableRequest = null;
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // A failed check is handled like a running stream: the live badge is
                            // shown and the player is set up.
                            binding.liveButton.setVisibility(View.VISIBLE);
                            setupPlayerOnThumbnail("0", video);

                            // remove request
                            if (checkServerReachableRequest != null) {
                                checkServerReachableRequest.dispose();
                                checkServerReachableRequest = null;
                            }
                        }
                    }, urlLiveStream);
                }
            } else {
                setupPlayerOnThumbnail("0", video);
            }
        }
    }

    /**
     * Removes any child player or countdown first, then replaces the player area with the
     * localized ended text and hides both play and live buttons.
     */
    private void displayEndedState() {
        clearFragment();
        binding.liveStreamEndedText.setText(LVATabUtilities.getLocalizedString(R.string.live_stream_has_ended));
        FontHandler.setupFontV2(binding.liveStreamEndedText, 7);
        binding.liveStreamEndedText.setVisibility(View.VISIBLE);
        binding.playButton.setVisibility(View.GONE);
        binding.liveButton.setVisibility(View.GONE);
    }

    /**
     * Runs only for the one data source compared here, and it is skipped for downloaded items
     * because showExoPlayer plays those from the local file.
     */
    private void getVHXVideoUrl(Video video) {
        if (video.getDataSource().equals("VHX")) {
            DownloadStatus status = VideoHelper.getStatusDownload(video);
            if (status == DownloadStatus.DOWNLOADED) {
                return;
            }
            if (binding.playButton != null) {
                binding.playButton.setEnabled(false);
            }
            // An existing handler is disposed and reused rather than replaced, and the callback is
            // set again each time before the new request.
            if (getUrlVideoHandler != null) {
                getUrlVideoHandler.dispose();
            } else {
                getUrlVideoHandler = new GetUrlVideoHandler();
            }
            getUrlVideoHandler.setCallbackFetchUrl(this);
            getUrlVideoHandler.requestVHXVideoUrl(video.getVideoId());
        }
    }

    /**
     * For an upcoming stream, the countdown fragment is added over the visible thumbnail (add, not
     * replace) and pushed on the child back stack; onStartLiveStream later clears it. isEnd true
     * shows the ended state instead.
     */
    public void showLiveStreamView(Video video, boolean isEnd) {
        if (!isEnd) {
            long timestampStart = video.getTimestampLiveStream();
            ComingLiveStreamScreen fragment = ComingLiveStreamScreen.newInstance(video.getVideoId(),
                    timestampStart, video.getStreamUrl());
            // When newInstance returns null, no countdown is shown and the layout stays as it is.
            if (fragment != null) {
                fragment.setCallback(this);
                binding.thumbnail.setVisibility(View.VISIBLE);
                binding.playButton.setVisibility(View.GONE);
                binding.videoFragment.setVisibility(View.VISIBLE);
                getChildFragmentManager()
                        .beginTransaction()
                        .add(R.id.video_fragment, fragment, "ComingLiveStreamScreen")
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        } else {
            displayEndedState();
        }
    }

    private boolean isAutoStart(Video video) {
        // Either source is enough: the item is active on the cast device, or it is an mp3/wav file
        // that the audio player is playing right now.
        return checkCurrentIdVideoIsRunningChromecast() || checkCurrentIdVideoIsRunningAudio(video);
    }

    private boolean checkCurrentIdVideoIsRunningAudio(Video video) {
        return isMp3File(video) && AudioPlayerImpl.getInstance().isPlaying() && isCurrentAudioRunning();
    }

    private boolean isCurrentAudioRunning() {
        Audio audio = AudioPlayerImpl.getInstance().getAudio();
        // Requires the playing audio's parent id, its download id and this screen's video id to
        // all be equal.
        return audio != null &&
                audio.getParentId().equals(audio.getDownloadId()) &&
                audio.getDownloadId().equals(getVideoId());
    }

    private boolean checkCurrentIdVideoIsRunningChromecast() {
        RemoteMediaClient client = ChromeCastHandler.getInstance().getRemoteMediaClient();
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
        // Needs a remote media client, cast info, and a cast video id equal to this screen's id.
        return client != null && infoChromecast != null &&
                infoChromecast.getVideoId().equals(getVideoId());
    }

    private void setupScrollingListener() {
        // Only portrait registers the scroll listener; in landscape the thumbnail fills the screen
        // and the drag gesture is not wired.
        if (getContext() == null) return;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.layoutCollectionDetails.addListener(this);
        }
    }


    protected void setupForVideo(@NonNull Video video) {
        // YouTube items are excluded from isVideoType, which hides the cast button for them.
        isVideoType = !video.getDataSource().equals("YouTube");
    }

    /**
     * Audio opens the podcast screen. If playback is active, the child player is sought to the
     * given time. Otherwise the time is stored in the arguments and the player is built, and
     * getVideoInTime then reads it as the start point.
     */
    protected void playTo(String videoInTime, Video video) {
        if (video != null && video.isAudio()) {
            Audio audio = AudioHelper.parse(video);
            if (audio != null) {
                PodcastFragment fragment = PodcastFragment.newInstance(audio);
                FullScreenNavigator.open(fragment, "Podcast");
            }
            return;
        }

        if (didPlay) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment != null) {
                if (fragment instanceof IPlayVideoFragment) {
                    ((IPlayVideoFragment) fragment).playTo(videoInTime);
                }
            }

        } else {
            if (getArguments() != null) {
                // For example, playTo("90", video) before any playback stores "90"; showExoPlayer
                // then builds its bundle with "90" as the start time.
                getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
            }
            didPlay = true;
            setupPlayerOnThumbnail(videoInTime, video);
        }


    }

    @Override
    public void onSelected(String language) {
        // The chosen code is stored in the shared TrackConstant field before use. An empty code
        // hides subtitles in the local player, and any other code shows and switches them.
        TrackConstant.displaySubtitleLanguageCode = language;
        if (fragmentExo != null) {
            if (TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
                fragmentExo.hideSubtitle();
            } else {
                fragmentExo.showSubtitle();
                fragmentExo.switchSubTitle(language);
            }
        }
        // The same language is forwarded to the cast device when one is connected, so both players
        // stay in step.
        if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
            ChromeCastHandler.getInstance().switchSubTitle(language);
        }
    }

    /**
     * Works only when a local player exists. A null track list hides the quality button, and the
     * sheet is shown on the main activity's fragment manager only when it is not already added,
     * which prevents a double show.
     */
    protected void onOptionQualityHandle() {
        if (fragmentExo != null) {
            List<TrackInfo> trackInfo = fragmentExo.getResolution();
            if (trackInfo != null) {
                if (optionQualityBottomSheet == null) {
                    setupOptionQuality();
                }
                if (!optionQualityBottomSheet.isAdded()) {
                    optionQualityBottomSheet.setItems(trackInfo);
                    optionQualityBottomSheet.show(
                            LVATabUtilities.mainActivity.getSupportFragmentManager(),
                            "optionQuality");
                }

            } else {
                binding.optionQuality.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores didPlay before setupView runs, so a recreated screen rebuilds the player
        // instead of the thumbnail.
        if (savedInstanceState != null) {
            didPlay = savedInstanceState.getBoolean(DID_PLAY);
        }
    }

    @Override
    public void onPause() {
        // Detaches every listener that onResume attaches (quality sheet, back stack, player
        // callback, scroll), so a paused screen gets no callbacks from them.
        super.onPause();
        if (optionQualityBottomSheet != null) {
            optionQualityBottomSheet.removeListener();
        }
        ChromeCastHandler.getInstance().onPause();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(null);
            }
        }
        binding.layoutCollectionDetails.removeLitener();
    }

    @Override
    public void onResume() {
        // Reattaches the listeners removed in onPause and refreshes the cast button before the
        // deferred swap below.
        super.onResume();
        if (optionQualityBottomSheet != null) {
            optionQualityBottomSheet.setListener(this);
        }
        setCastButtonAction();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
            }
        }

        ChromeCastHandler.getInstance().onResume();
        setupScrollingListener();

        // Replays a swap that was skipped while paused. With a cast device connected and cast info
        // whose type is not 2, the screen goes back to its play button; otherwise the player area
        // is rebuilt for the current device state.
        if (resetFragment) {
            resetFragment = false;

            if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                InfoChromecast info = ChromeCastHandler.getInstance().getInfoChromecast();
                if (info != null && info.getType() != 2) {
                    resetPlayButton();
                    return;
                }
            }
            setupPlayerOnThumbnail("0", LVATabUtilities.vidAppVideos.get(getVideoId()));
        }
    }

    public void setCastButtonAction() {
        // YouTube items, and any item for which setupForVideo never ran, hide the cast button; for
        // the rest, the button reflects device availability and connection.
        if (!isVideoType) {
            binding.castBtn.setVisibility(View.GONE);
            return;
        }
        binding.castBtn.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        // The cast broadcast callback is created and registered on the first attach only, and
        // onDetach unregisters it.
        super.onAttach(context);
        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    // A connection swaps to the cast controller only while a local player is
                    // running; the cast button refresh also happens only in that case.
                    if (!isChromecastRunning && didPlay) {
                        if (ChromeCastHandler.getInstance().isConnectedChromecast()) {
                            showChromecast();
                        }
                        setCastButtonAction();
                    }

                    // dismiss dialog
                    binding.castBtn.dismissChooserDialog();
                }

                @Override
                public void onDisconnectedChromecast() {

                    // On disconnect, a running cast session falls back to the local player, which
                    // starts from getVideoInTime.
                    if (isChromecastRunning && didPlay) {
                        showExoPlayer();
                    }
                    setCastButtonAction();

                    // dismiss dialog
                    binding.castBtn.dismissChooserDialog();
                }

                @Override
                public void onUpdateStatus() {
                    setCastButtonAction();
                }

                @Override
                public void onUpdatePlayerStatus(int state) {

                }
            };
            BroadcastChromecastAction.getInstance().register(callBackAction);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DID_PLAY, didPlay);
    }

    @Override
    public void onDetach() {
        // Locks rotation and restores the system UI that landscape playback hid, so the screens
        // underneath are not left in full screen.
        quitRotateScreen();
        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        Utilities.showSystemUI(LVATabUtilities.mainActivity);
        super.onDetach();
    }

    private void quitRotateScreen() {
        UISystemHelper.preventRotateScreen(getActivity());
    }

    public Video getVideo() {
        // Reads the item from the shared map on every call, so it returns null if the id is no
        // longer present.
        return LVATabUtilities.vidAppVideos.get(getVideoId());
    }

    private void showChromecast() {
        // The quality option is hidden because only the local player exposes tracks.
        onDisplayOptionQuality(false);
        quitRotateScreen();
        binding.closeButton.setVisibility(View.VISIBLE);
        binding.contentTwoButtons.setVisibility(View.VISIBLE);
        // Set before the pause check, so even a deferred swap counts as cast running for the
        // disconnect callback.
        isChromecastRunning = true;

        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            // user has leave this app, should not be run any transition.
            resetFragment = true;
        } else {
            if (LVATabUtilities.mainActivity == null) return;
            Video video = getVideo();
            if (video == null) return;
            // The start position is read before clearFragment removes the current player, so the
            // cast session continues where local playback stopped.
            Bundle bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
            clearFragment();
            bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
            bundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", 2);
            LVAChromecastFragmentWithoutCastButton fragment = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);
            fragment.setCallbackPlayer(this);
            addFragment(fragment, CHROMECAST_PLAYER);
        }
    }

    /**
     * Returns the running player's position when one is in video_fragment. Otherwise it returns
     * the time stored in the arguments, and "0" when that is missing or empty or when there are no
     * arguments; for example an argument of "" gives "0".
     */
    private String getVideoInTime() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment instanceof IPlayVideoFragment) {
            return String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        } else {
            // not start player
            if (getArguments() != null) {
                String timeStr = getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
                if (TextUtils.isEmpty(timeStr)) {
                    timeStr = String.valueOf(0);
                }
                return timeStr;
            }
        }
        return String.valueOf(0);
    }

    protected void playVideo(Video video, String position) {
        // Special types handled by Utilities return here before didPlay is set, so the thumbnail
        // area is left unchanged.
        if (Utilities.playSpecialType(video)) {
            return;
        }
        didPlay = true;
        if (video != null) {
            if (video.isAudio()) {
                Audio audio = AudioHelper.parse(video);
                if (audio != null) {
                    PodcastFragment fragment = PodcastFragment.newInstance(audio);
                    FullScreenNavigator.open(fragment, "Podcast");
                }
                return;
            }

            setupPlayerOnThumbnail(position, video);
        }
    }


    private boolean isMp3File(Video video) {
        // A file counts as audio for auto-start when its original filename contains ".mp3" or
        // ".wav".
        return video != null &&
                video.getOriginalFilename() != null &&
                (video.getOriginalFilename().contains(".mp3") ||
                        video.getOriginalFilename().contains(".wav"));
    }

    private void showExoPlayer() {
        // Rotation follows the user's system setting while the local player runs; showChromecast
        // and onDetach lock it again.
        allowRotateScreen();
        isChromecastRunning = false;
        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            // user has leave this app, should not be run any transition.
            resetFragment = true;
        } else {
            if (LVATabUtilities.mainActivity == null) return;
            Video video = getVideo();
            if (video == null) return;
            Bundle bundle;
            clearFragment();
            // Downloaded items play from the local file, and all others build the online bundle;
            // both start at getVideoInTime.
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
            // Applies the current orientation at once, so a player created in landscape fills the
            // screen and hides the system UI.
            onConfigurationChanged(getResources().getConfiguration());
            binding.contentTwoButtons.setVisibility(View.VISIBLE);
        }
    }

    private void allowRotateScreen() {
        UISystemHelper.followRotateUserSetting(getActivity());
    }

    private void clearFragment() {
        // While the activity is active, every child back-stack entry is popped inclusively,
        // removing players, countdowns and auto-play overlays. Pop errors are swallowed. While
        // paused, nothing is popped and resetFragment asks onResume to rebuild.
        if (LVATabUtilities.mainActivity.status != MainActivity.Status.PAUSE) {
            FragmentManager manager = getChildFragmentManager();
            int count = manager.getBackStackEntryCount();
            // The entry count is read once before the loop, and each inclusive pop by id removes
            // that entry and every entry above it.
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
                int id = entry.getId();

                try {
                    manager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    // do nothing
                }
            }
        } else {
            resetFragment = true;
        }
    }

    private void addFragment(LVAFragment fragment, String tagFragment) {
        // Shows the close and two-button bar before adding the player; the player can hide them
        // again through onVisibilityChange.
        onVisibilityChange(View.VISIBLE);
        // The transaction is skipped when the fragment is already added, so repeat calls with the
        // same instance do nothing.
        if (!fragment.isAdded()) {
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.video_fragment, fragment, tagFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Clears the players, stores the new didPlay in auto_start, and asks the navigator to refresh
     * this screen; setupView then runs again and starts playback or not based on that flag.
     */
    protected void resetFragment(boolean didPlay) {
        isChromecastRunning = false;
        this.didPlay = didPlay;
        clearFragment();
        if (getArguments() != null) {
            getArguments().putBoolean("auto_start", didPlay);
        }
        quitRotateScreen();
        FullScreenNavigator.refreshFragment(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Ignored when the fragment is not added, because the binding and the main activity UI may
        // not be ready.
        if (!isAdded()) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.contentDetail.scrollView.setVisibility(View.VISIBLE);
            // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Portrait gives the thumbnail
            // its natural height below the details, while landscape makes it fill the screen and
            // hides the details and system bars.
            binding.thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            Utilities.showSystemUI(LVATabUtilities.mainActivity);
        } else {
            binding.contentDetail.scrollView.setVisibility(View.GONE);
            binding.thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            Utilities.hideSystemUI(LVATabUtilities.mainActivity);
        }

        setupScrollingListener();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onScrollToY(float y, float distance) {
        Log.d(TAG, "onScrollToY: " + y);
        // Only moves the content after the gesture passes y = 100. The translation is clamped at 0
        // so it never rises above its resting place; for example a translation of 50 with distance
        // -80 gives 0.
        if (y > 100) {
            float translationY =
                    Math.max(0, binding.mainLinearLayout.getTranslationY() + distance);
            binding.mainLinearLayout.setTranslationY(translationY);
        }
    }

    @Override
    public void onUp() {
        int[] sizeScreen = LVATabUtilities.getScreenSize();
        // Releasing above half the screen height (sizeScreen[1] / 2, integer division) snaps the
        // content back to 0. A lower release starts the dismiss animation instead.
        if (binding.mainLinearLayout.getTranslationY() < sizeScreen[1] / 2) {
            binding.mainLinearLayout.setTranslationY(0);
        } else {
            canExitAnimation = false;
            if (isAdded() && getContext() != null) {
                // Each frame adds the current animated value, not the change since the last frame,
                // so the slide speeds up as it goes. For a device height of 2000 the target is
                // 1000, and quit runs once the value reaches 980.
                ValueAnimator animator = ValueAnimator.ofInt(0, Math.round(Device.getHeightDevice(getContext()) * 0.5f));
                animator.addUpdateListener(animation -> {
                    binding.mainLinearLayout.setTranslationY(binding.mainLinearLayout.getTranslationY() + (int) animation.getAnimatedValue());
                    if (getContext() != null) {
                        if ((int) animation.getAnimatedValue() >= Math.round(Device.getHeightDevice(getContext()) * 0.5f) - 20) {
                            quit();
                        }
                    } else {
                        quit();
                    }
                });
                animator.setDuration(500);
                animator.start();
            }
        }
    }

    @Override
    public void onBackStackChanged() {
        // ignore back stack changes right after the screen was set up
        if (System.currentTimeMillis() - timestampStart < 2000) {
            return;
        }

        // Only the local player tagged VIDEO_PLAYER is handled. When the navigator's current
        // fragment is tagged DetailsScreen, the player resumes and rotation is allowed; when
        // another screen is on top, the player is paused and rotation locked.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment.getTag() != null &&
                fragment.getTag().equals(VIDEO_PLAYER)) {
            Fragment currentFragment = FullScreenNavigator.getCurrentFragment();
            if (currentFragment != null && currentFragment.getTag() != null &&
                    currentFragment.getTag().equals("DetailsScreen")
                    && getActivity() != null) {
                fragment.onResume();
                allowRotateScreen();
            } else {
                fragment.onPause();
                quitRotateScreen();
            }
        }
    }

    @Override
    public void deletedVideo(Video video) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        // When the item is deleted while the local player runs, playback restarts through
        // playVideo at the current position, and showExoPlayer picks the bundle from the download
        // status at that time.
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            playVideo(video, String.valueOf(((LVAWatchVideoUsingExoPlayer) fragment).getVideoInTime()));
        }
    }

    @Override
    public void onVisibilityChange(int visibility) {
        // Called by the player to show or hide the close button and two-button bar together.
        binding.closeButton.setVisibility(visibility);
        binding.contentTwoButtons.setVisibility(visibility);
    }

    @Override
    public void onCompletedPlayer() {
        Video video = getVideo();
        if (video == null) return;
        // A finished live item switches to the ended text before the auto-play check.
        if (VideoHelper.isLiveVideo(video)) {
            displayEndedState();
        }
        Video videoAutoStart = LVATabUtilities.vidAppVideos.get(nextVideoId);
        // Auto-play runs only when nextVideoId is in the shared map and the auto-play preference
        // is on. The countdown overlay is added on top of the player on the child back stack, and
        // onClose pops it.
        if (videoAutoStart != null && SharedPreferences.getAutoPlayValue(getContext())) {
            AutoPlayScreen fragment = AutoPlayScreen.newInstance(videoAutoStart.getVideoId(), video.getThumbnailURI("medium"));
            fragment.setAutoPlayCallback(this);
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.video_fragment, fragment, "AutoPlay")
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
        // The item is marked complete on every completion, live or not, and with or without
        // auto-play.
        getCenterContentBinding().ivMarkAsComplete.checkAndPutMarkAsComplete(video.getVideoId());
    }

    @Override
    public void onDisplayOptionQuality(boolean isShown) {
        if (isShown) {
            binding.optionQuality.setVisibility(View.VISIBLE);
        } else {
            binding.optionQuality.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDisplaySubtitle() {
        // Repeats the setupSubtitle visibility rule for the current item, and leaves the button
        // alone when the item is missing.
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());

        if (video != null) {
            List<File> files = video.getSubtitleFile();

            if (files != null && files.size() > 0) {
                binding.btnSubtitle.setVisibility(View.VISIBLE);
            } else {
                binding.btnSubtitle.setVisibility(View.GONE);
            }
        }
    }

    private void quit() {
        // Leaves through the activity's back handling, and only while this fragment is still
        // attached.
        if (isAdded() && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public boolean onBackPressed() {
        // In landscape, the first back press returns to portrait and consumes the event; the next
        // press reaches the base handling. Without an activity it falls through to super.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Locks rotation and removes child players before the view goes, so no player fragment
        // outlives this view.
        quitRotateScreen();
        clearFragment();
        // Disposes a pending reachability check and clears the field, so the rebuilt view starts
        // a new check.
        if (checkServerReachableRequest != null) {
            checkServerReachableRequest.dispose();
            checkServerReachableRequest = null;
        }
        super.onDestroyView();
    }

    @Override
    public void updateStatus(boolean started) {
        // A true status pauses the local player; false, or any other child fragment, is ignored.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof LVAWatchVideoUsingExoPlayer) {
            if (started) {
                ((LVAWatchVideoUsingExoPlayer) fragment).handlePause();
            }
        }
    }

    @Override
    public void onCompletedTime(String videoId) {
        // The arguments are updated to start playing and to point at the next id before the
        // details screen for that item opens in the same tab.
        if (getArguments() != null) {
            getArguments().putBoolean("auto_start", true);
            getArguments().putString("VideoId", videoId);
        }
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), LVATabUtilities.vidAppTabs.get(getTabId()), true);
    }


    @Override
    public void onCancelTime() {
        // Cancelling the countdown closes the overlay in the same way as the close action.
        onClose();
    }

    @Override
    public void onClose() {
        // Pops the top child entry only when the auto-play overlay is the visible child, then
        // shows the buttons again.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment instanceof AutoPlayScreen) {
            getChildFragmentManager().popBackStack();
            onVisibilityChange(View.VISIBLE);
        }
    }

    @Override
    public void onSelected(TrackInfo trackInfo) {
        // Applies the track chosen in the quality sheet to the local player; with no local player
        // the choice is dropped.
        if (fragmentExo != null) {
            fragmentExo.switchQuality(trackInfo);
        }
    }

    // event play video
    private void resetPlayButton() {
        // Clears the player, marks the screen as not playing and keeps the current position in the
        // arguments, so the next play resumes from there.
        clearFragment();
        didPlay = false;
        String timeInSeconds = getVideoInTime();
        if (getArguments() != null) {
            getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME", timeInSeconds);
        }

        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null) {
            setupPlayButton(video);
            setupPlayerOnThumbnail(timeInSeconds, video);
        }
    }

    // live stream
    @Override
    public void onStartLiveStream() {
        // The countdown reports the stream has started: it is removed and the player is set up
        // from position "0".
        clearFragment();
        binding.playButton.setVisibility(View.VISIBLE);
        didPlay = true;
        setupPlayerOnThumbnail("0", getVideo());
    }


    @Override
    public void onFetchUrlVideoSuccess(String url) {
        // The play button disabled in getVHXVideoUrl becomes usable once the URL is fetched.
        if (binding.playButton != null) {
            binding.playButton.setEnabled(true);
        }
    }


    @Override
    public void onFailFetchUrlVideo() {
        // A failed fetch keeps the play button disabled.
        if (binding.playButton != null) {
            binding.playButton.setEnabled(false);
        }
    }


    @Override
    public void onTime(int second) {

    }


    @Override
    public void onClick(View v) {
        // The base class handles the shared buttons first; the branches below cover quality,
        // subtitles and play.
        super.onClick(v);
        if (v.getId() == R.id.option_quality) {
            onOptionQualityHandle();
        } else if (v.getId() == R.id.btn_subtitle) {

            // get list subtitle
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video != null) {
                List<File> files = video.getSubtitleFile();

                // A new subtitle sheet is built on each click with the item's current subtitle
                // list, and it is shown on the child fragment manager.
                BottomSheetShowTSubtitleFragment fragment = new BottomSheetShowTSubtitleFragment();
                fragment.setItems(files);
                fragment.setListener(this);
                if (!fragment.isAdded()) {
                    fragment.show(getChildFragmentManager(), "Show Subtitle list");
                }
            }

        } else if (v.getId() == R.id.play_button) {
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video == null) return;

            // The item can play when it is purchased or its product id is "0" or "Free", and it
            // must also be playable. For example, "Free" with isPlayable false leads to the
            // purchase path.
            boolean canPlay = video.isPurchased() || video.getProductId().equals("0")
                    || video.getProductId().equals("Free");
            canPlay = canPlay && video.isPlayable();

            if (canPlay) {
                Log.d("BRIDENO", "playButton Main Video Clicked!");
                // For the app-wide data source named here, a signed-out user is sent to sign-up
                // before any playback.
                if (LVATabUtilities.getDataSource().equals("Pivotshare") && !Utilities.userIsSignedIn()) {
                    Utilities.forceUseSignUpBeforeWatchVideo();
                } else if (video.isPdfFile()) {
                    PDFViewerFragment.open(video);
                } else {
                    // YouTube items open a full-screen YouTube fragment with the source id instead
                    // of the embedded player.
                    if (video.getDataSource().equals("YouTube")) {
                        YouTubeFragment fragment = new YouTubeFragment();
                        fragment.setVideoId(video.getSourceId());
                        FullScreenNavigator.open(fragment, "YouTubeFragment");
                    } else {
                        playVideo(video, "0");
                    }
                }

            } else {
                // With no preview video and an empty preview URL, the search-page purchase handler
                // runs; when either kind of preview exists, the purchase screen opens for this
                // video id.
                if (!video.hasPreviewVideo() && video.getPivotsharePreviewVideoUrl().isEmpty()) {
                    ShowPurchaseScreenOnTopForSearchPageHandler.purchaseButtonClicked(video);
                } else {
                    Utilities.showPurchaseScreen(new ItemToPurchase("video", video.getVideoId()));
                }

            }
        }
    }
}
