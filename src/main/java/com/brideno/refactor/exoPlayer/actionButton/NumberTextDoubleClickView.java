/*
 * Shows a running count of the seconds skipped by repeated double taps, and hides itself after a
 * pause. doubleClick() either continues the count or restarts it, then reposts hideRunnable so the
 * delay is always timed from the latest tap. hide() clears the count and any pending hide.
 */
package com.brideno.refactor.exoPlayer.actionButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counter shown beside the double-tap seek animation: "10 seconds", then 20, 30 ... while the
 * taps keep coming within TIME_SHOW_NUMBER_TEXT ms; it hides itself after that pause.
 */
public class NumberTextDoubleClickView extends AppCompatTextView {
    private long lastClickTime = 0;
    private int count = 0;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NumberTextDoubleClickView(Context context) {
        super(context);
    }

    public NumberTextDoubleClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTextDoubleClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The count restarts when the view is hidden or the previous tap is older than
     * TIME_SHOW_NUMBER_TEXT. If NUMBER_SECOND_ACTION is 10, three quick taps show 10, 20, then 30
     * seconds.
     */
    public void doubleClick(long timeMillis) {
        if (getVisibility() != View.VISIBLE
                || timeMillis - lastClickTime > ConstantVariableDoubleClicking.TIME_SHOW_NUMBER_TEXT) {
            count = 0;
        }
        lastClickTime = timeMillis;
        count++;
        setText((count * ConstantVariableDoubleClicking.NUMBER_SECOND_ACTION) + " seconds");
        setVisibility(View.VISIBLE);
        // Removing before reposting leaves only one pending hide, timed from this tap.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, ConstantVariableDoubleClicking.TIME_SHOW_NUMBER_TEXT);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        count = 0;
        setVisibility(View.INVISIBLE);
    }
}
