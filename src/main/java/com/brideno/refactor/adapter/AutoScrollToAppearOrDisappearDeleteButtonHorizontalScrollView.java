package com.brideno.refactor.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Row that slides sideways to show the delete area at its end. When the finger lifts, it snaps
 * fully open if more than half of the hidden area is showing, otherwise shut.
 */
public class AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView extends HorizontalScrollView {
    private int widthHidingView;

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setWidthHidingView(int widthHidingView) {
        this.widthHidingView = widthHidingView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getScrollX() > widthHidingView / 2) {
                smoothScrollTo(widthHidingView, 0);
            } else {
                smoothScrollTo(0, 0);
            }
            return true;
        }
        return handled;
    }
}
