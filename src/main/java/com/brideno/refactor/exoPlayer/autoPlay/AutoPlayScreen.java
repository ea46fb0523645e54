/*
 * Shows an up-next card for a video and runs an 8-second countdown that auto-plays it. newInstance
 * packs the video id into the arguments. onViewCreated looks the Video up in
 * LVATabUtilities.vidAppVideos, fills the thumbnail, title and running time, styles the buttons
 * and starts the timer. Ticks update the seconds text and report onTime(3). Finishing, or pressing
 * play now, calls onCompletedTime with the id, while cancel and close only forward their event.
 * onDestroyView clears the callback and cancels the timer, and orientation-specific layout is
 * delegated to ConfigurationChangedAutoPlayHandler when the view is created and on each
 * configuration change.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class AutoPlayScreen extends LVAFragment implements View.OnClickListener {

    private static final String THUMBNAIL_BG = "thumbnail_bg";
    private AutoPlayCallback autoPlayCallback;
    private TextView countDownTimeText;
    private String videoId;
    private CountDownTimer countDownTimer;
    /**
     * Total countdown in ms; the timer ticks every 1000 ms.
     */
    public static final int TIME_COUNTDOWN = 8000;
    ConfigurationChangedAutoPlayHandler configurationChangedAutoPlayHandler;
    public static AutoPlayScreen newInstance(String idVideo, String thumbnailUri) {
        Bundle args = new Bundle();
        args.putString("VideoId", idVideo);
        args.putString(THUMBNAIL_BG, thumbnailUri);
        AutoPlayScreen fragment = new AutoPlayScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    public void setAutoPlayCallback(AutoPlayCallback autoPlayCallback) {
        this.autoPlayCallback = autoPlayCallback;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The assignment inside the condition also sets videoId. Without an id the method returns
        // early, so no timer starts and no callback ever fires.
        if (getArguments() == null || TextUtils.isEmpty(videoId = getArguments().getString("VideoId"))) {
            return;
        }

        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        // An id not found in the map leaves the layout unfilled and the countdown not started.
        if (video != null) {

            setupView(view, video);
            setupAttributeUI(view.getResources().getConfiguration());
        }
    }

    private void setupView(View view, Video video) {
        handleInfoNextUp(view, video);
        handleCountDownload(view);
        setupPlayNowButton(view);
        setupCancelButton(view);
        setupCloseButton(view);
    }

    private void handleInfoNextUp(View view, Video video) {
        ImageView thumbnailVideo = (ImageView) view.findViewById(R.id.chapter_image);
        // Loads the "medium" thumbnail with corners rounded by the
        // corner_image_thumbnail_horizontal dimension.
        Glide.with(thumbnailVideo).load(video.getThumbnailURI("medium"))
                .transform(new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                .into(thumbnailVideo);
        TextView videoTitle = (TextView) view.findViewById(R.id.chapter_title);
        videoTitle.setText(video.getTitle());

        String runningTimeText = video.getVideoEntryTimeText();
        TextView labelRunningTime = (TextView) view.findViewById(R.id.labelRunningTime);
        // The running-time label is hidden entirely when the video has no running-time text,
        // rather than shown empty.
        if (!TextUtils.isEmpty(runningTimeText)) {
            labelRunningTime.setText(runningTimeText);
            FontHandler.setupFont(labelRunningTime, 7);
            labelRunningTime.setTextColor(Color.WHITE);
            labelRunningTime.setVisibility(View.VISIBLE);
        } else {
            labelRunningTime.setVisibility(View.GONE);
        }
    }

    private void setupCloseButton(View view) {
        ImageView close = view.findViewById(R.id.close);
        close.setOnClickListener(this);
        close.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
    }

    private void setupPlayNowButton(View view) {
        TextView playButton = (TextView) view.findViewById(R.id.play_now);
        FontHandler.setupFont(playButton, 6);
        playButton.setTextColor(Color.WHITE);
        playButton.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5f), Color.parseColor("#666666")));
        playButton.setOnClickListener(this);
        String playNow = LVATabUtilities.getLocalizedString(getString(R.string.auto_play_play_now));
        playButton.setText(playNow);
    }

    private void setupCancelButton(View view) {
        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_auto_play);
        FontHandler.setupFont(cancelButton, 6);
        cancelButton.setBackground(DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5f), Color.parseColor("#171717")));
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setOnClickListener(this);
        String cancel = LVATabUtilities.getLocalizedString(getString(R.string.auto_play_cancel));
        cancelButton.setText(cancel);
    }

    private void handleCountDownload(View view) {
        setupCountDownloadText(view);
        setupUpNextText(view);
        setupCountDownloadTimer();
    }

    private void setupUpNextText(View view) {
        TextView upNext = (TextView) view.findViewById(R.id.up_next_text);
        upNext.setTextColor(Color.parseColor("#CECECE"));
        FontHandler.setupFont(upNext, 8);
        String upNextText = LVATabUtilities.getLocalizedString(getString(R.string.auto_play_up_next_text));
        // A trailing space is appended to the localized up-next label before it is shown.
        upNextText = upNextText + " ";
        upNext.setText(upNextText);
    }

    private void setupCountDownloadTimer() {

        // An existing timer is reused, and start() restarts it from the full 8000 ms.
        if (countDownTimer == null) {
            countDownTimer =   new CountDownTimer(TIME_COUNTDOWN, 1000) {
                public void onTick(long millisUntilFinished) {

                    /* notify the callback on the tick where three seconds remain */
                    if (millisUntilFinished > 2999 && millisUntilFinished < 4000) {
                        // The window is one second wide and ticks come 1000 ms apart, so onTime(3)
                        // is reported once per run.
                        if (autoPlayCallback != null) {
                            autoPlayCallback.onTime(3);
                        }
                    }

                    if (countDownTimeText != null) {
                        // Integer division floors the value; for example, 5980 ms remaining shows
                        // "5".
                        countDownTimeText.setText(String.valueOf(millisUntilFinished / 1000));
                    }
                }

                public void onFinish() {
                   // With no callback set, the finish does nothing, and the seconds text also
                   // stays visible.
                   if (autoPlayCallback != null) {
                       if (countDownTimeText != null) {
                           countDownTimeText.setVisibility(View.GONE);
                       }
                       autoPlayCallback.onCompletedTime(videoId);
                   }
                }
            };
        }
        countDownTimer.start();
    }

    private void setupCountDownloadText(View view) {
        countDownTimeText = (TextView) view.findViewById(R.id.up_next_time);
        countDownTimeText.setTextColor(Color.WHITE);
        FontHandler.setupFont(countDownTimeText, 5);
    }

    @Override
    public void onDestroyView() {
        // The callback is cleared before cancelling so no late event reaches it. The timer is
        // nulled so a recreated view builds a fresh one.
        autoPlayCallback = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancel_auto_play:
                if (autoPlayCallback != null) {
                    autoPlayCallback.onCancelTime();
                }
                break;
            case R.id.close:
                if (autoPlayCallback != null) {
                    autoPlayCallback.onClose();
                }
                break;
            case R.id.play_now:
                // Cancelling the timer first prevents onFinish from sending a second
                // onCompletedTime for the same video.
                if (autoPlayCallback != null) {
                   if (countDownTimeText != null) {
                       countDownTimeText.setVisibility(View.GONE);
                   }
                   if (countDownTimer != null) {
                       countDownTimer.cancel();
                   }
                   autoPlayCallback.onCompletedTime(videoId);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Protected so a subclass can inflate a different layout through onCreateView.
     */
    protected int getLayout() {
        return R.layout.fragment_auto_play_screen;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupAttributeUI(newConfig);
    }

    /**
     * The handler is created lazily and receives getView(), which is null when called before the
     * view exists or after it is destroyed.
     */
    private void setupAttributeUI(Configuration newConfig) {

        if (configurationChangedAutoPlayHandler == null) {
            configurationChangedAutoPlayHandler = new ConfigurationChangedAutoPlayHandler();
        }
        configurationChangedAutoPlayHandler.onConfigurationChanged(newConfig, getView());
    }
}
