/*
 * A PlayerView that drives its own controller overlay, the cast button and route chooser, the
 * fullscreen and fit buttons, and 10-second seek buttons. Touches are routed through onTouchEvent.
 * On ACTION_DOWN it asks DoubleActionHandler for a seek time. A non-negative time triggers an
 * immediate seek. A negative time schedules a 500 ms delayed show or hide of the overlay, and a
 * later seek cancels that pending step. The isDelaying flag and the isControllerShowing flag are
 * shared between the touch path, the delayed runnables and the controller visibility callback.
 * Playback completion and visibility changes go to the ICallbackPlayer.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lesweat.R;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.Device;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;
import com.brideno.utilities.UISystemHelper;

import java.util.Objects;

public class CastButtonPlayerView extends PlayerView
    implements IPlayerView, View.OnClickListener, PlayerControlView.VisibilityListener, Player.EventListener {
    private ICallbackPlayer callbackExoPlayer;
    private MediaRouter.Callback routerCallback;
    private CustomMediaRouteChooserDialog chooserDialog;
    private DoubleActionHandler handler;
    private ImageView fastforward;
    private ImageView rewind;
    private ImageView ivCast;
    private ImageView fullScreen;
    private ImageView fitScreen;
    private FullScreenListener listener;
    private boolean isControllerShowing;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    /**
     * True from the moment a delayed overlay step is posted until it runs or is cancelled; while
     * true, onVisibilityChange skips the external callback and displayOverlay.
     */
    private boolean isDelaying = false;
    private Handler handlerDelay = new Handler();
    /**
     * Runs 500 ms after a tap on a hidden controller. It clears isDelaying before calling
     * onVisibilityChange(VISIBLE) itself, so that the external callback fires and
     * isControllerShowing becomes true.
     */
    private Runnable handleFirstTouch = () -> {
        displayOverlay();
        isDelaying = false;
        onVisibilityChange(View.VISIBLE);
    };
    /**
     * Runs 500 ms after a tap while the controller is showing. It hides the controller and reports
     * GONE after clearing isDelaying.
     */
    private Runnable handleSecondTouch = () -> {
        hideController();
        isDelaying = false;
        onVisibilityChange(View.GONE);
    };

    /**
     * Starts delaying the touch.
     */
    public void startDelayFirstTouch() {
        isDelaying = true;
        handlerDelay.postDelayed(handleFirstTouch, 500);
    }

    /**
     * Stop delaying the touch.
     */
    public void stopDelayTouch() {
        isDelaying = false;
        // Removes every pending callback on handlerDelay, so whichever of the two runnables was
        // posted is dropped.
        handlerDelay.removeCallbacksAndMessages(null);
    }

    /**
     * Starts delaying the touch.
     */
    public void startDelaySecondTouch() {
        isDelaying = true;
        handlerDelay.postDelayed(handleSecondTouch, 500);
    }

    public CastButtonPlayerView(Context context) {
        super(context);
        init();
    }


    public void setListenerVisible(ICallbackPlayer listenerVisible) {
        this.callbackExoPlayer = listenerVisible;
    }

    public void setListener(FullScreenListener listenerFull) {
        this.listener = listenerFull;
    }

    public void setRouterCallback(MediaRouter.Callback routerCallback) {
        this.routerCallback = routerCallback;
    }

    public CastButtonPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Controller hide-on-touch is turned off, so a touch passed to the base view does not hide the
     * controller; hiding on tap goes through handleSecondTouch instead. Registering this view as
     * the visibility listener keeps isControllerShowing in step with the controller.
     */
    private void init() {
        initRouterCallback();
        handler = new DoubleActionHandler(this);
        super.setControllerVisibilityListener(this);
        setControllerHideOnTouch(false);
    }

    /**
     * Besides hiding the seek controls, nulling handler turns off tap-to-seek, the forward and
     * rewind text, and the centre updates. Because onTouchEvent requires a non-null handler, the
     * delayed overlay toggling stops as well.
     */
    public void disableScrubbing(){
        View overlay = findViewById(R.id.exo_position);
        if (overlay != null) {
            overlay.setVisibility(View.INVISIBLE);
        }
        View scrubber = findViewById(R.id.exo_progress);
        if (scrubber != null) {
            scrubber.setVisibility(View.INVISIBLE);
        }
        View duration = findViewById(R.id.exo_duration);
        if (duration != null) {
            duration.setVisibility(View.INVISIBLE);
        }
        View ff = findViewById(R.id.fastforward);
        if (ff != null) {
            ff.setVisibility(View.INVISIBLE);
        }
        View rw = findViewById(R.id.rewind);
        if (rw != null) {
            rw.setVisibility(View.INVISIBLE);
        }
        View play = findViewById(R.id.rewind_button);
        if (play != null) {
            play.setVisibility(View.INVISIBLE);
        }
        View pause = findViewById(R.id.fastforward_button);
        if (pause != null) {
            pause.setVisibility(View.INVISIBLE);
        }

        handler = null;
    }

    @Override
    public void setPlayer(Player player) {
        // Moves this listener from the previous player to the new one, so onPlayerStateChanged
        // only reports the player currently shown.
        Player oldPlayer = getPlayer();
        if (oldPlayer != null) {
            oldPlayer.removeListener(this);
        }
        super.setPlayer(player);
        if (player != null) {
            player.addListener(this);
        }
    }

    /**
     * The default callback only defers to super. A callback passed to setRouterCallback takes
     * effect only if it is set before the first cast click, because the chooser dialog reads
     * routerCallback when it is created.
     */
    protected void initRouterCallback() {
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteSelected(router, route);
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fullscreen and fit buttons are looked up and wired once. The fast-forward and rewind
        // views are looked up again on every attach.
        if (fullScreen == null) {
            fullScreen = findViewById(R.id.fullScreen);
            fullScreen.setOnClickListener(this);
        }

        if (fitScreen == null) {
        fitScreen = findViewById(R.id.fitScreen);
            fitScreen.setOnClickListener(this);
        }

        fastforward = findViewById(R.id.fastforward);
        rewind = findViewById(R.id.rewind);
        // Add forward and rewind button on timebar in Google exoplayer
        ImageView forwardButton = findViewById(R.id.fastforward_button);
        if (forwardButton != null) {
            forwardButton.setOnClickListener(this);
        }
        ImageView rewindButton = findViewById(R.id.rewind_button);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(this);
        }

        // Applies the current orientation immediately, so the correct one of fullScreen and
        // fitScreen is visible before any configuration change.
        if (getResources() != null) {
            int currentOrientation = getResources().getConfiguration().orientation;
            updateFullScreenButton(currentOrientation);
        }
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }


    @Override
    public void setCastButtonAction(boolean isAvailableRoute, boolean isConnectedCast) {
        // The cast button is bound lazily on the first call. requireNonNull throws with the layout
        // hint if the controller layout has no cast_btn.
        if (ivCast == null) {
            ivCast = findViewById(R.id.cast_btn);
            Objects.requireNonNull(ivCast, "call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            ivCast.setImageResource(R.drawable.ic_cast_white);
            ivCast.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and its listeners are built once and reused on later clicks;
                    // showing is skipped if the dialog is already open.
                    if (chooserDialog == null) {
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);

                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        };

                        onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // When the chooser closes, the system UI is hidden again on the
                                // hosting VideoResourceActivity, or on
                                // LVATabUtilities.mainActivity when the host is a different
                                // context.
                                if (getContext() instanceof VideoResourceActivity) {
                                    UISystemHelper.hideSystemUI((VideoResourceActivity) getContext());
                                } else {
                                    Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                                }
                            }
                        };

                        chooserDialog.setOnDismissListener(onDismissListener);

                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        };

                        chooserDialog.setOnCancelListener(onCancelListener);
                    }
                    if (!chooserDialog.isShowing()) {
                        chooserDialog.show();
                    }
                }
            });
        }

        if (ivCast != null) {
            // Visibility follows route availability, and the icon follows the connection state, on
            // every call.
            ivCast.setVisibility(isAvailableRoute ? View.VISIBLE : View.GONE);
        }

        if (ivCast != null) {
            ivCast.setImageResource(isConnectedCast ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
        }

    }


    @Override
    public void onClick(View v) {
        Player player = getPlayer();
        switch (v.getId()) {
            case R.id.fastforward_button: {
                if (player != null) {
                    long duration = player.getDuration();
                    // Example: at 95000 ms of 100000 the seek is clamped to 100000, and no forward
                    // text is shown because the seek is not below the duration; at 30000 it goes
                    // to 40000 and the text shows.
                    long seek = Math.min(player.getCurrentPosition() + 10000, duration);
                    player.seekTo(seek);
                    if (handler != null) {
                        if (seek < duration) {
                            handler.actionForwardText();
                        }
                    }
                }
                break;
            }
            case R.id.fullScreen: {
                if (listener != null) {
                    listener.onFullScreen();
                }
                break;
            }

            case R.id.fitScreen: {
                if (listener != null) {
                    listener.onFitScreen();
                }
                break;
            }
            case R.id.rewind_button: {
                if (player != null) {
                    // Example: at 4000 ms the seek clamps to 0 and no rewind text appears; at
                    // 30000 it goes to 20000 and the text shows.
                    long seek = Math.max(player.getCurrentPosition() - 10000, 0);
                    player.seekTo(seek);
                    if (handler != null) {
                        if (seek > 0) {
                            handler.actionRewindText();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreenButton(newConfig.orientation);

    }

    /**
     * Both orientations set the handler centre to half the device width. Any orientation other
     * than landscape or portrait leaves the buttons unchanged.
     */
    private void updateFullScreenButton(int currentOrientation) {
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen.setVisibility(View.GONE);
            fitScreen.setVisibility(View.VISIBLE);
            if (handler != null) {
                handler.setCenterX(Device.getWidthDevice(getContext()) / 2);
            }
        }

        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen.setVisibility(View.VISIBLE);
            fitScreen.setVisibility(View.GONE);
            if (handler != null) {
                handler.setCenterX(Device.getWidthDevice(getContext()) / 2);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped on detach, so fullscreen and fit clicks do nothing after a
        // reattach until setListener is called again.
        listener = null;
        if (chooserDialog != null) {
            if (chooserDialog.isShowing()) {
                chooserDialog.dismiss();
            }
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Player player = getPlayer();
        // Only ACTION_DOWN runs the custom logic; every event, including this one, still reaches
        // super at the end.
        if (handler != null && player != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long duration = player.getDuration();
            // The handler gets the position, the duration and whether the controller is showing. A
            // result of 0 or more is a seek target; a negative result means the tap did not seek.
            long time = handler.getValueTimeAction(ev, player.getCurrentPosition(), duration, isControllerShowing);
            if (time >= 0) {
                // Targets at or past the end seek exactly to the duration. Seeks inside the video
                // shorten the controller timeout to 1200 ms.
                if (time >= duration) {
                    player.seekTo(duration);
                } else {
                    player.seekTo(time);
                    setControllerShowTimeoutMs(1200);
                }
                // After a seek, the 10-second buttons are hidden, any pending delayed show or hide
                // is cancelled, and only the scrubber is shown.
                hideFastforwardButton();
                hideRewindButton();
                stopDelayTouch();
                displayScrubber();
            } else {
                // Controller hidden: the overlay is cleared now and shown after 500 ms. Controller
                // showing: it is hidden after 500 ms.
                if (!isControllerShowing) {
                    hideOverlay();
                    startDelayFirstTouch();
                } else {
                    startDelaySecondTouch();
                }
            }
        }


        return super.onTouchEvent(ev);

    }

    private void displayScrubber() {
        View scrubber = findViewById(R.id.exo_progress);
        if (scrubber != null) {
            scrubber.setVisibility(View.VISIBLE);
        }
    }

    private void hideRewindButton() {
        View rw = findViewById(R.id.rewind_button);
        if (rw != null) {
            rw.setVisibility(View.GONE);
        }
    }

    private void hideFastforwardButton() {
        View forword = findViewById(R.id.fastforward_button);
        if (forword != null) {
            forword.setVisibility(View.GONE);
        }
    }

    private void showRewindButton() {
        View rw = findViewById(R.id.rewind_button);
        if (rw != null) {
            rw.setVisibility(View.VISIBLE);
        }
    }

    private void showFastforwardButton() {
        View forword = findViewById(R.id.fastforward_button);
        if (forword != null) {
            forword.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onVisibilityChange(int visibility) {
        if (callbackExoPlayer != null) {
            // While a tap delay is pending, the callback and overlay refresh wait for the
            // runnable's own onVisibilityChange call. isControllerShowing is still updated below
            // on every call.
            if (!isDelaying) {
                callbackExoPlayer.onVisibilityChange(visibility);
                displayOverlay();
            }
        }

        if (visibility == View.VISIBLE) {
            isControllerShowing = true;
        } else {
            isControllerShowing = false;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only the ended state is forwarded; all other state changes are ignored.
        if (playbackState == Player.STATE_ENDED) {
            if (callbackExoPlayer != null) {
                callbackExoPlayer.onCompletedPlayer();
            }
        }
    }

      /**
       * Makes every overlay control visible, tints the content background, and sets a 5000 ms
       * controller timeout. This timeout replaces the 1200 ms one set after a seek.
       */
      public void displayOverlay() {
        View view = findViewById(R.id.play_view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        View duration = findViewById(R.id.exo_duration);
        if (duration != null) {
            duration.setVisibility(View.VISIBLE);
        }

        View fitfull_view = findViewById(R.id.fitfull_view);
        if (fitfull_view != null) {
            fitfull_view.setVisibility(View.VISIBLE);
        }

        View overlay = findViewById(R.id.exo_position);
        if (overlay != null) {
            overlay.setVisibility(View.VISIBLE);
        }

        displayScrubber();
        showRewindButton();
        showFastforwardButton();

        View contentView = findViewById(R.id.content_view);
        if (contentView != null) {
            contentView.setBackgroundColor(Color.parseColor("#50000000"));
        }

        setControllerShowTimeoutMs(5000);
    }

    /**
     * The reverse of displayOverlay, with a transparent background. It leaves the controller
     * timeout unchanged.
     */
    public void hideOverlay() {
        View view = findViewById(R.id.play_view);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        View duration = findViewById(R.id.exo_duration);
        if (duration != null) {
            duration.setVisibility(View.INVISIBLE);
        }
        View full = findViewById(R.id.fitfull_view);
        if (full != null) {
            full.setVisibility(View.INVISIBLE);
        }
        View overlay = findViewById(R.id.exo_position);
        if (overlay != null) {
            overlay.setVisibility(View.INVISIBLE);
        }
        View scrubber = findViewById(R.id.exo_progress);
        if (scrubber != null) {
            scrubber.setVisibility(View.INVISIBLE);
        }
        hideRewindButton();
        hideFastforwardButton();
        View live = findViewById(R.id.content_view);
        if (live != null) {
            live.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Implemented by the host to react to the fullscreen and fit buttons; it is cleared when the
     * view detaches.
     */
    public interface FullScreenListener {
        void onFullScreen();

        void onFitScreen();
    }
}
