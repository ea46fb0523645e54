/*
 * A compact player bar that mirrors and drives the shared AudioPlayerImpl singleton. It shows
 * itself at construction only if audio is playing. Its buttons skip, toggle play and pause, or
 * close, and a tap on the body opens the full-screen podcast screen. While attached to a window it
 * listens to audio broadcasts and updates its play icon and visibility from an integer flag. A
 * 10-second CountDownTimer, started when playback pauses, hides the bar unless playback has
 * resumed by the time it finishes.
 */
package com.brideno.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SetUrlImageIntoImageView;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class MiniAudioControllerFragment extends LinearLayout implements View.OnClickListener {

    private ImageView imageTitle, playView, backward, forward, icClose;
    private TextView title;
    private View view;

    /**
     * Remembers which icon the play button shows, so flag 3 can tell a fresh pause from a repeated
     * one.
     */
    private int drawableResOfPlayView ;

    private PodCastBroadcast podCastBroadcast;

    public MiniAudioControllerFragment(Context context) {
        super(context);
        init(context);
    }

    public MiniAudioControllerFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiniAudioControllerFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        view = inflate(context, R.layout.fragment_mini_audio_controller, this);
        setupView(view);

        Log.d("MiniAudioControler", "onCreateView: isPlaying "+ AudioPlayerImpl.getInstance().isPlaying());
        // Visibility comes from the player state at construction. Track info is filled only when
        // visible; otherwise show() fills it later.
        if (AudioPlayerImpl.getInstance().isPlaying()){
            view.setVisibility(VISIBLE);

            setupInfo();
        }else {
            view.setVisibility(GONE);
        }

        view.setClickable(true);
        // The timer is created after setupView and waits ten seconds in total. Ticks do nothing;
        // only onFinish acts.
        countDownTimer = new CountDownTimer(10000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Hides only if playback is still stopped, so a resume during the countdown keeps
                // the bar.
                if (!AudioPlayerImpl.getInstance().isPlaying())
                    hide();
            }
        };
    }

    private void setupView(View view) {

        backward = view.findViewById(R.id.backward);
        // Glide loads use the context held by LVATabUtilities, not this view's own context.
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_rewind_15_seconds).into(backward);
        backward.setOnClickListener(this);
        forward = view.findViewById(R.id.forward);
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_fastforward_15_seconds).into(forward);
        forward.setOnClickListener(this);
        playView = view.findViewById(R.id.play);
        // The play button starts with the pause icon; setupInfo replaces it to match the player
        // state.
        Glide.with(LVATabUtilities.context).load(R.drawable.ic_pause_media).into(playView);
        playView.setOnClickListener(this);
        imageTitle = view.findViewById(R.id.imageTitle);
        title = view.findViewById(R.id.title);
        icClose = view.findViewById(R.id.ic_close);
        icClose.setOnClickListener(this);

        // With no current audio there is nothing to open, so the bar hides itself instead.
        view.setOnClickListener( v -> {
            Audio audio = AudioPlayerImpl
                    .getInstance()
                    .getAudio();
            if (audio == null){
                hide();
                return;
            }

            PodcastFragment podcastFragment = PodcastFragment.newInstance(audio);
            FullScreenNavigator.open(podcastFragment, "Podcast");
        });
    }

    private void setupInfo() {

        Audio audio = AudioPlayerImpl
                .getInstance()
                .getAudio();
        // Without audio the method returns early, leaving the icon, text and tints as they were.
        if (audio == null) return;

        if (AudioPlayerImpl.getInstance().isPlaying()){
            drawableResOfPlayView = R.drawable.ic_pause_media;
        }else {
            drawableResOfPlayView = R.drawable.ic_play_media;
        }
        Glide.with(LVATabUtilities.context).load(drawableResOfPlayView).into(playView);
        // All controls and the title are tinted with the highlight color each time info is
        // refreshed.
        int intColor = GetPropertiesApp.getHighlightHEX();
        title.setText(audio.getTitle());
        SetUrlImageIntoImageView.setUrlImageIntoWithoutFitCenter(imageTitle, audio.getUrlImage());
        title.setTextColor(intColor);

        playView.setColorFilter(intColor);
        forward.setColorFilter(intColor);
        backward.setColorFilter(intColor);

        // The close icon gets the highlight as its background color, not as a tint.
        icClose.setBackgroundColor(intColor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backward: AudioPlayerImpl.getInstance().backward(); break;
            case R.id.forward: AudioPlayerImpl.getInstance().forward(); break;
            // Close pauses and hides immediately and does not start the hide timer.
            case R.id.ic_close:
                AudioPlayerImpl.getInstance().pause();
                hide();
            break;
            case R.id.play: {
                // The icon is swapped before the player call. Pausing starts the hide countdown;
                // resuming cancels it.
                if (AudioPlayerImpl.getInstance().isPlaying()){
                    drawableResOfPlayView = R.drawable.ic_play_media;
                    Glide.with(LVATabUtilities.context).load(drawableResOfPlayView).into(playView);

                    AudioPlayerImpl.getInstance().pause();
                    countDownTimer.start();
                }else {
                    drawableResOfPlayView = R.drawable.ic_pause_media;
                    Glide.with(LVATabUtilities.context).load(drawableResOfPlayView).into(playView);

                    AudioPlayerImpl.getInstance().resume();
                    countDownTimer.cancel();
                }
            }
        }
    }

    private void show() {
        // Acts only from GONE, so repeated show requests do not re-run setupInfo.
        if (view != null && view.getVisibility() == GONE) {
            view.setVisibility(VISIBLE);
            setupInfo();
        }
    }

    private void hide() {
        // Acts only from VISIBLE; any other visibility is left unchanged.
        if (view != null && view.getVisibility() == VISIBLE) {
            view.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // One receiver is created lazily and reused across attach cycles. It is registered on
        // attach and unregistered on detach.
        if (podCastBroadcast == null)
            podCastBroadcast = new PodCastBroadcast();

        BroadcastAudioAction.register(getContext(), podCastBroadcast);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (podCastBroadcast != null)
            BroadcastAudioAction.unregister(getContext(), podCastBroadcast);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape always hides the bar. Other orientations show it only while audio is playing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hide();
        } else if (AudioPlayerImpl.getInstance().isPlaying()){
            show();
        }
    }

    private CountDownTimer countDownTimer;
    /**
     * A non-static inner class, so it reads and updates the outer view's timer, icon and
     * visibility.
     */
    class PodCastBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no case, so the broadcast is ignored.
            int flag = intent.getIntExtra("flag_audio", -1);
            switch (flag){
                case 2:{
                    // Flag 2 only starts the hide countdown and leaves the icon alone.
                    countDownTimer.start();
                    break;
                }
                case 1:{
                    hide();
                    break;
                }
                case 4:{
                    // Flag 4 switches to the pause icon and shows the bar, refreshing info only if
                    // it was hidden.
                    drawableResOfPlayView = R.drawable.ic_pause_media;
                    Glide.with(LVATabUtilities.context).load(drawableResOfPlayView).into(playView);
                    show();
                    break;
                }
                case 5:{
                    // Flag 5 only shows the bar.
                    show();
                    break;
                }
                case 3:{
                    // The countdown starts only when the icon changes from another icon to play,
                    // so repeated flag 3 broadcasts do not restart it.
                    if (drawableResOfPlayView != R.drawable.ic_play_media)
                        countDownTimer.start();
                    drawableResOfPlayView = R.drawable.ic_play_media;
                    Glide.with(LVATabUtilities.context).load(drawableResOfPlayView).into(playView);
                    break;
                }
            }
        }
    }
}
