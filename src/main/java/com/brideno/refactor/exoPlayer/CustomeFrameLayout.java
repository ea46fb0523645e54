/*
 * Takes a downward drag away from its children only while a listener is set and the gesture
 * qualifies. onInterceptTouchEvent decides who owns the gesture, and onTouchEvent then reports to
 * the listener while the dragging flag is set. The flag is cleared on each ACTION_DOWN and on
 * release.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of the detail screens. While a listener is set, a downward drag that starts on the upper
 * part of the screen (the player) is taken from the children and reported as onScrollToY(total
 * drag distance, step), then onUp() on release, so the screen can be swiped down to close.
 */
public class CustomeFrameLayout extends FrameLayout {

    public interface ScrollingListener {
        void onScrollToY(float y, float distance);

        void onUp();
    }

    private ScrollingListener listener;
    /**
     * downY is the raw screen Y at ACTION_DOWN; lastY is the Y of the previous reported position,
     * used for the per-step distance.
     */
    private float downY, lastY;
    private boolean dragging = false;
    private final int touchSlop;

    public CustomeFrameLayout(Context context) {
        this(context, null);
    }

    public CustomeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomeFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scaled for screen density; a downward move must exceed this many pixels before it
        // becomes a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addListener(ScrollingListener listener) {
        this.listener = listener;
    }

    public void removeLitener() {
        this.listener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (listener == null) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                // Example: height 2000 and top 0 need a touch that starts above y=800 and moves
                // down by more than touchSlop; upward moves give a negative dy and never start a
                // drag.
                if (!dragging && dy > touchSlop && downY - getTop() < getHeight() * 0.4f) {
                    dragging = true;
                    // Setting lastY here makes the first reported step start at the interception
                    // point, while the total still counts from downY.
                    lastY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an active drag, touches get the normal FrameLayout handling.
        if (listener == null || !dragging) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float y = ev.getRawY();
                // Example: down at 100, intercepted at 150, next move at 170 reports (70, 20).
                listener.onScrollToY(y - downY, y - lastY);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                listener.onUp();
                return true;
            default:
                // Every other event during a drag is consumed, so children never see it.
                return true;
        }
    }
}
