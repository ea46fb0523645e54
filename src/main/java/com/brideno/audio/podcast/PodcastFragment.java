/*
 * Shows a full-screen player for one Audio taken from the fragment arguments, driving the shared
 * AudioPlayerImpl singleton and mirroring its state in the view. newInstance picks the video or
 * resource subclass and bundles the audio; onViewCreated styles the controls and either fills in
 * the player UI or calls play and shows a spinner. A Handler reposts this Runnable every 900 ms to
 * copy the player position into the seek bar, gated by isPausing. A receiver held between onAttach
 * and onDetach swaps the buttons on player broadcasts, and a MediaRouter callback held between
 * onResume and onPause refreshes the volume bar.
 */
package com.brideno.audio.podcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.media.MediaRouter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioHelper;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BroadcastAudioAction;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.download.data.DataDownloadType;
import com.brideno.refactor.font.FontHandler;

public abstract class PodcastFragment extends LVAFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, Runnable {

    /**
     * Bundle key under which newInstance stores the Audio and onViewCreated reads it back.
     */
    private static final String AUDIO_OBJECT = "audio_object";

    private ProgressBar progressBar;
    private ImageView playButton;
    private ImageView pauseButton;
    private SeekBar seekBar;
    private TextView totalTime;
    private TextView currentTime;
    /**
     * Set in onViewCreated from the arguments and stays null if they hold no Audio; subclasses
     * read it for the download id and key map.
     */
    protected Audio audio;

    private PodCastBroadcast podCastBroadcast;
    /**
     * When true, run stops rescheduling itself. It starts false, so addListeningProgressBar does
     * nothing until removeListeningProgressBar has set it once.
     */
    private boolean isPausing = false;

    /**
     * Created with the constructing thread's looper; it only ever runs this fragment's run() for
     * the periodic position refresh.
     */
    private final Handler handler = new Handler();

    /**
     * Only volume changes are acted on: every other route event is ignored, and a volume change
     * redraws the volume bar from the player's current and maximum volume.
     */
    MediaRouter.Callback mediaRouterCall = new MediaRouter.Callback() {
        @Override
        public void onRouteSelected(MediaRouter router, int type, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteUnselected(MediaRouter router, int type, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {

        }


        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {

        }

        @Override
        public void onRouteGrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group, int index) {

        }

        @Override
        public void onRouteUngrouped(MediaRouter router, MediaRouter.RouteInfo info, MediaRouter.RouteGroup group) {
        }

        @Override
        public void onRouteVolumeChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            setupProgressVolume(getView());
        }
    };

    /**
     * One tick: while not paused, copies the player position into the seek bar and time label,
     * then schedules the next tick 900 ms later; once isPausing is true the chain ends after the
     * current tick.
     */
    @Override
    public void run() {
        if (!isPausing) {
            onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
            handler.postDelayed(this, 900);
        }
    }

    public PodcastFragment() {
        // Required empty public constructor
    }

    /**
     * A VIDEO download type gets PodcastVideoFragment, anything else PodcastResourceFragment. The
     * key map becomes the download id followed by "Podcast", so an id 42 gives 42Podcast;
     * PodcastResourceFragment puts back the plain id in onDestroyView.
     */
    public static PodcastFragment newInstance(Audio audio) {
        Bundle bundle = new Bundle();
        PodcastFragment podcastFragment;
        if (audio.getDataDownloadType() == DataDownloadType.VIDEO)
            podcastFragment = new PodcastVideoFragment();
        else
            podcastFragment = new PodcastResourceFragment();

        audio.setKeyMap(audio.getDownloadId() + "Podcast");
        bundle.putParcelable(AUDIO_OBJECT, audio);
        podcastFragment.setArguments(bundle);
        return podcastFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_podcast, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        super.onViewCreated(view, savedInstanceState);
        // Without an Audio argument nothing below runs, so the controls stay unstyled, audio stays
        // null and no playback starts.
        if (getArguments() != null) {
            Parcelable parcelable = getArguments().getParcelable(AUDIO_OBJECT);
            if (parcelable instanceof Audio) {
                audio = (Audio) parcelable;

                setupThumbnail(view, audio);

                setupProgressVolume(view);
                setupLowVolumeImage(view);
                setupHighVolumeImage(view);
                // These setups assign the currentTime, totalTime, seekBar, playButton and
                // pauseButton fields, which setupPreparedAudio, goToPreparing and onSeekTo read,
                // so they must run before the availability check below.
                setupTextCurrentTime(view);
                setupTextTotalTime(view);
                setupTitleText(view, audio);
                setupSeekBar(view);
                setupDownloadProgress(view, audio);
                setupPlayButton(view);
                setupPauseButton(view);
                ImageView ivClose = view.findViewById(R.id.ivClose);
                ivClose.setOnClickListener(this);
                ivClose.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));

                progressBar = view.findViewById(R.id.progress);
                if (progressBar != null)
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
                // An available audio gets the full player UI at once; otherwise play is called and
                // the spinner shown, and the UI is only filled in when the receiver gets flag 5.
                if (AudioHelper.isAudioAvailable(audio))
                    setupPreparedAudio(view);
                else {
                    AudioPlayerImpl.getInstance().play(audio);
                    goToPreparing();
                }
            }
        }
    }

    /**
     * Loading state: spinner shown, play and pause hidden; only setupPreparedAudio makes rewind
     * and forward visible.
     */
    private void goToPreparing() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (playButton != null)
            playButton.setVisibility(View.GONE);
        if (pauseButton != null)
            pauseButton.setVisibility(View.GONE);
    }

    /**
     * Fills the player UI from the player's current state and starts the tick. The null check
     * matters because the receiver passes getView(), which is null once the view is destroyed.
     */
    private void setupPreparedAudio(View view) {
        if (view == null)
            return;

        if (progressBar != null)
            progressBar.setVisibility(View.GONE);

        setupRewindButton(view);
        setupForwardButton(view);
        if (currentTime != null) {
            String time = AudioHelper.getStringTimeAudio(AudioPlayerImpl.getInstance().getPositionTimeAudio());
            currentTime.setText(time);
        }


        if (totalTime != null) {
            String time = AudioHelper.getStringTimeAudio(AudioPlayerImpl.getInstance().getTotalTimeAudio());
            totalTime.setText(time);
        }

        // The seek bar's max is the total duration, so its progress is a position in the player's
        // own time unit, passed straight to seekTo on release. Its listener is only attached here,
        // so before this runs dragging it seeks nothing.
        if (seekBar != null) {
            int total = AudioPlayerImpl.getInstance().getTotalTimeAudio();
            seekBar.setMax(total);
            int currentTime = AudioPlayerImpl.getInstance().getPositionTimeAudio();
            seekBar.setProgress(currentTime);
            seekBar.setOnSeekBarChangeListener(this);
        }

        // The button shown is the opposite action: a playing player shows pause, a stopped one
        // shows play.
        if (AudioPlayerImpl.getInstance().isPlaying())
            setPause();
        else
            setPlay();
        // Posted whatever isPausing holds; when paused, run returns at once without rescheduling.
        handler.postDelayed(this, 900);
    }

    /**
     * Playback is running: show the pause button and restart the tick if it was stopped.
     */
    private void setPause() {
        if (playButton != null)
            playButton.setVisibility(View.GONE);
        if (pauseButton != null)
            pauseButton.setVisibility(View.VISIBLE);
        addListeningProgressBar();
    }

    /**
     * Playback is stopped: show the play button and cancel the pending tick.
     */
    private void setPlay() {
        if (playButton != null)
            playButton.setVisibility(View.VISIBLE);
        if (pauseButton != null)
            pauseButton.setVisibility(View.GONE);
        removeListeningProgressBar();
    }

    private void setupHighVolumeImage(View view) {
        ImageView highVolume = view.findViewById(R.id.high_volume);
        highVolume.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupLowVolumeImage(View view) {
        ImageView lowVolume = view.findViewById(R.id.low_volume);
        lowVolume.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupPauseButton(View view) {
        pauseButton = view.findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        pauseButton.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupPlayButton(View view) {
        playButton = view.findViewById(R.id.play);
        playButton.setOnClickListener(this);
        playButton.setColorFilter(GetPropertiesApp.getTextNormal());
    }

    private void setupForwardButton(View view) {
        ImageView forwardButton = view.findViewById(R.id.fastforward);
        forwardButton.setOnClickListener(this);
        forwardButton.setColorFilter(GetPropertiesApp.getTextNormal());
        forwardButton.setVisibility(View.VISIBLE);
    }

    private void setupRewindButton(View view) {
        ImageView rewindButton = view.findViewById(R.id.rewind);
        rewindButton.setColorFilter(GetPropertiesApp.getTextNormal());
        rewindButton.setOnClickListener(this);
        rewindButton.setVisibility(View.VISIBLE);
    }

    private void setupTitleText(View view, Audio audio) {
        TextView title = view.findViewById(R.id.title);
        FontHandler.setupFont(title, 4);
        title.setTextColor(GetPropertiesApp.getTextNormal());
        title.setText(audio.getTitle());
    }

    private void setupTextTotalTime(View view) {
        totalTime = view.findViewById(R.id.total_time);
        FontHandler.setupFontForRest(totalTime);
        totalTime.setTextSize(12);
        totalTime.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
    }

    private void setupTextCurrentTime(View view) {
        currentTime = view.findViewById(R.id.current_time);
        FontHandler.setupFontForRest(currentTime);
        currentTime.setTextSize(12);
        currentTime.setTextColor(GetPropertiesApp.getSecondaryItemHEX());
    }

    private void setupSeekBar(View view) {
        seekBar = view.findViewById(R.id.exo_progress);
        seekBar.setProgressTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
        seekBar.setThumbTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
    }

    private void setupThumbnail(View view, Audio audio) {
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        thumbnail.setBackground(getResources().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        // Loads through the shared context rather than the fragment; the center crop runs before
        // the corner rounding, so the 4 dp corners, converted to pixels, fall on the cropped
        // image.
        Glide.with(LVATabUtilities.context).load(audio.getUrlImage())
                .transform(new CenterCrop(), new RoundedCorners(LVATabUtilities.dpToPx(4f))).into(thumbnail);
    }

    /**
     * The bar runs from 0 to the player's max volume. It is rebuilt on view creation, in onResume
     * and on route volume changes, so it follows changes made outside the fragment; getView() can
     * give null in those last two.
     */
    private void setupProgressVolume(View view) {
        if (view == null)
            return;

        SeekBar progressVolume = view.findViewById(R.id.progress_volume);
        progressVolume.setProgressTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
        int maxVolume = AudioPlayerImpl.getInstance().getMaxVolume();
        int currentVolume = AudioPlayerImpl.getInstance().getVolume();
        progressVolume.setMax(maxVolume);
        progressVolume.setProgress(currentVolume);
        progressVolume.setThumbTintList(ColorStateList.valueOf(V2GetColorPropertiesApp.getColor("PrimaryItemHEX")));
        // This fragment listens to both the volume bar and the seek bar; onStopTrackingTouch tells
        // them apart by view id.
        progressVolume.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rewind and fast-forward refresh the bar and label at once instead of waiting up to
            // 900 ms for the next tick.
            case R.id.rewind:
                AudioPlayerImpl.getInstance().backward();
                onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
                break;
            // Play and pause change the player first, then swap the buttons, which also starts or
            // stops the tick.
            case R.id.play:
                AudioPlayerImpl.getInstance().resume();
                setPause();
                break;
            case R.id.pause:
                AudioPlayerImpl.getInstance().pause();
                setPlay();
                break;
            case R.id.fastforward:
                AudioPlayerImpl.getInstance().forward();
                onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
                break;
            // Closing goes through the activity's back handling; with no host activity the click
            // does nothing.
            case R.id.ivClose:
                if (getActivity() != null)
                    getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Shared by the tick, the seek buttons and the receiver; the value must be in the same unit as
     * the seek bar's max and getStringTimeAudio.
     */
    public void onSeekTo(int currentPosition) {
        int round = Math.round(currentPosition);
        if (seekBar != null) {
            seekBar.setProgress(round);
        }

        if (currentTime != null) {
            String time = AudioHelper.getStringTimeAudio(currentPosition);
            currentTime.setText(time);
        }
    }

    /**
     * The route callback asks for unfiltered events on user routes and is removed in onPause, so
     * it only fires while resumed. The volume bar is rebuilt since volume may have changed while
     * paused, and the tick restarts if onPause stopped it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getContext() != null) {
            ((MediaRouter) getContext().getSystemService(Context.MEDIA_ROUTER_SERVICE))
                    .addCallback(
                            MediaRouter.ROUTE_TYPE_USER,
                            mediaRouterCall, MediaRouter.CALLBACK_FLAG_UNFILTERED_EVENTS);
        }

        setupProgressVolume(getView());
        addListeningProgressBar();
    }

    /**
     * Acts only when stopped: clears the flag, refreshes once at once, then posts the next tick,
     * so repeated calls don't post extra ticks.
     */
    private void addListeningProgressBar() {
        if (isPausing) {
            isPausing = false;
            onSeekTo(AudioPlayerImpl.getInstance().getPositionTimeAudio());
            handler.postDelayed(this, 900);
        }
    }

    /**
     * Acts only when running: sets the flag so a tick in progress won't reschedule, and drops any
     * pending tick.
     */
    private void removeListeningProgressBar() {
        if (!isPausing) {
            isPausing = true;
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            ((MediaRouter) getContext().getSystemService(Context.MEDIA_ROUTER_SERVICE))
                    .removeCallback(mediaRouterCall);
        }
        // No position updates run while the fragment is not resumed.
        removeListeningProgressBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Both bars apply their value only when the finger lifts, so intermediate drag positions are
     * ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * The volume bar sets the player volume and the position bar seeks, each to the released
     * progress value.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.progress_volume)
            AudioPlayerImpl.getInstance().setVolume(seekBar.getProgress());
        else if (seekBar.getId() == R.id.exo_progress)
            AudioPlayerImpl.getInstance().seekTo(seekBar.getProgress());
    }

    /**
     * The receiver is created once per fragment instance and reused if it is attached again; it is
     * registered against the host activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (podCastBroadcast == null)
            podCastBroadcast = new PodCastBroadcast();
        BroadcastAudioAction.register(getActivity(), podCastBroadcast);
    }

    /**
     * Unregisters from the activity it was registered with and stops the tick, so no broadcast or
     * tick touches the detached fragment.
     */
    @Override
    public void onDetach() {
        if (podCastBroadcast != null)
            BroadcastAudioAction.unregister(getActivity(), podCastBroadcast);
        removeListeningProgressBar();
        super.onDetach();
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    /**
     * Subclasses build the download indicator; onViewCreated calls this with the argument audio
     * after the seek bar is set up and before the play and pause buttons.
     */
    protected abstract void setupDownloadProgress(View view, Audio audio);

    /**
     * An inner class so it can reach the fragment's views and helpers. A missing "flag_audio"
     * extra yields -1, which matches no case and is ignored.
     */
    class PodCastBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int flag_audio = intent.getIntExtra("flag_audio", -1);
            switch (flag_audio) {
                // Flag 2 shows the play button and moves the bar and label to the total duration;
                // flag 1 shows pause and also hides the loading spinner.
                case 2:
                    setPlay();
                    onSeekTo(AudioPlayerImpl.getInstance().getTotalTimeAudio());
                    break;
                case 1:
                    setPause();
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    break;
                case 4:
                    setPause();
                    break;
                // Flags 4 and 3 only swap the buttons; flag 5 builds the full player UI from the
                // current view.
                case 3:
                    setPlay();
                    break;
                case 5:
                    setupPreparedAudio(getView());
                    break;
            }
        }
    }
}
