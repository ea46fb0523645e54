/*
 * Turns touch events on a player view into double-tap seek targets and drives the matching forward
 * or rewind feedback. getValueTimeAction stores the time of each ACTION_DOWN in downActionTime. A
 * second down within DOUBLE_TAP_DURATION, away from the top and bottom edges and clearly to one
 * side of centerX, yields a position 10 seconds ahead or behind, clamped to the media bounds.
 * Otherwise the caller gets -1 and should not seek. The action methods start one side's animation
 * and counter and stop or hide the other side, so only one side shows at a time.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lesweat.R;
import com.brideno.helper.Device;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import static com.brideno.refactor.exoPlayer.actionButton.ConstantVariableDoubleClicking.DOUBLE_TAP_DURATION;
import static com.brideno.refactor.exoPlayer.actionButton.ConstantVariableDoubleClicking.TIME_MILISECONDS_FAST_ACTION;

public class DoubleActionHandler {

    /**
     * Pixel margin used both as the dead band at the top and bottom edges and as the dead zone on
     * either side of centerX.
     */
    private static final float THRESHOLD = 100;
    private AtomicLong downActionTime = new AtomicLong(0);
    private NumberTextDoubleClickView numberOfForward, numberOfRewind;
    private Animatable fastForwardAnimator, rewindAnimator;
    /**
     * centerX starts at half the device width and splits taps into rewind (left) and forward
     * (right). Y is the device height and serves as the bottom edge for the vertical check.
     */
    private float centerX = 0, Y = 0;

    public DoubleActionHandler(View view) {
        centerX = Device.getWidthDevice(view.getContext()) * 0.5f;
        Y = Device.getHeightDevice(view.getContext());
        // Any of these views may be missing from the layout; the null checks in the action methods
        // then skip that side's feedback.
        numberOfForward = (NumberTextDoubleClickView) view.findViewById(R.id.number_forward);
        numberOfRewind = (NumberTextDoubleClickView) view.findViewById(R.id.number_rewind);
        ImageView fastForwardView = (ImageView) view.findViewById(R.id.fastforward);
        if (fastForwardView != null) {
            Drawable drawableForward = fastForwardView.getDrawable();
            // The animator is kept only when the drawable is Animatable, so a static image leaves
            // it null and disables the animation.
            if (drawableForward instanceof Animatable) {
                fastForwardAnimator = (Animatable) drawableForward;
            }
        }

        ImageView rewindView = (ImageView) view.findViewById(R.id.rewind);
        if (rewindView != null) {
            Drawable drawable = rewindView.getDrawable();
            if (drawable instanceof Animatable) {
                rewindAnimator = (Animatable) drawable;
            }
        }
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    /**
     * Returns -1 when the position is at either end, otherwise the position plus 10000 ms capped
     * at totalTime; for example, 55000 of 60000 gives 60000.
     */
    private long getValueTimeForward(long currentTimeSeekBar, long totalTime) {
        if (currentTimeSeekBar == 0 || currentTimeSeekBar == totalTime) {
            return -1;
        }
        long valueTimeForward = currentTimeSeekBar + TIME_MILISECONDS_FAST_ACTION;
        if (valueTimeForward > totalTime) {
            return totalTime;
        }
        return valueTimeForward;
    }

    /**
     * Returns -1 when the position is at either end, otherwise the position minus 10000 ms floored
     * at 0; for example, 25000 gives 15000.
     */
    private long getValueTimeRewind(long currentTimeSeekBar, long totalTime) {
        if (currentTimeSeekBar == 0 || currentTimeSeekBar == totalTime) {
            return -1;
        }
        long valueTimeRewind = currentTimeSeekBar - TIME_MILISECONDS_FAST_ACTION;
        if (valueTimeRewind < 0) {
            return 0;
        }
        return valueTimeRewind;
    }

    public long getValueTimeAction(MotionEvent motionEvent, long currentTimeSeekBar, long totalTime, boolean isControllerShowing) {

        int actionCode = motionEvent.getActionMasked();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                long currentTimeDown = motionEvent.getEventTime();
                // Gap since the previous down. The stored value starts at 0, so the first tap
                // compares against the raw event time and normally fails the 400 ms check.
                long timeClickEachOther = currentTimeDown - downActionTime.get();
                if (timeClickEachOther < DOUBLE_TAP_DURATION
                        && motionEvent.getY() > THRESHOLD
                        && motionEvent.getY() < Y - THRESHOLD) {
                    float valueX = motionEvent.getX();
                    // Forward needs more than 2000 ms left; for example, at 59000 of 60000 no seek
                    // happens and the tap only updates the stored time below.
                    if (valueX > centerX + THRESHOLD && totalTime - currentTimeSeekBar > 2000) {
                        long valueTimeForward = getValueTimeForward(currentTimeSeekBar, totalTime);
                        if (valueTimeForward >= 0) {
                            actionForward();
                        }
                        // Storing this tap's time lets a third tap within 400 ms chain another
                        // 10-second jump.
                        downActionTime.set(motionEvent.getEventTime());
                        return valueTimeForward;
                    } else if (valueX < centerX - THRESHOLD && currentTimeSeekBar > TIME_MILISECONDS_FAST_ACTION) {
                        long valueTimeRewind = getValueTimeRewind(currentTimeSeekBar, totalTime);
                        if (valueTimeRewind >= 0) {
                            actionRewind();
                        }
                        downActionTime.set(motionEvent.getEventTime());
                        return valueTimeRewind;
                    }
                }
                // A down that does not seek is still recorded, so it can become the first tap of a
                // later double tap.
                downActionTime.set(motionEvent.getEventTime());
            }
            break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Shows rewind feedback and clears any forward feedback that is still running; the counter is
     * passed the current wall-clock time.
     */
    public void actionRewind() {
        if (rewindAnimator != null && numberOfRewind != null) {
            rewindAnimator.start();
            numberOfRewind.doubleClick(Calendar.getInstance().getTimeInMillis());

        }

        if (fastForwardAnimator != null && numberOfForward != null) {
            fastForwardAnimator.stop();
            numberOfForward.hide();
        }
    }

    /**
     * Mirror of actionRewind: starts the forward side and stops and hides the rewind side.
     */
    public void actionForward() {
        if (fastForwardAnimator != null && numberOfForward != null) {
            fastForwardAnimator.start();
            numberOfForward.doubleClick(Calendar.getInstance().getTimeInMillis());

        }

        if (rewindAnimator != null && numberOfRewind != null) {
            rewindAnimator.stop();
            numberOfRewind.hide();
        }
    }

    /**
     * Counter-only variants that update the number views without touching either animation.
     */
    public void actionRewindText() {
        if (numberOfRewind != null) {
            numberOfRewind.doubleClick(Calendar.getInstance().getTimeInMillis());
        }
        if (numberOfForward != null) {
            numberOfForward.hide();
        }

    }

    public void actionForwardText() {
        if (numberOfForward != null) {
            numberOfForward.doubleClick(Calendar.getInstance().getTimeInMillis());
        }

        if (numberOfRewind != null) {
            numberOfRewind.hide();
        }

    }
}
