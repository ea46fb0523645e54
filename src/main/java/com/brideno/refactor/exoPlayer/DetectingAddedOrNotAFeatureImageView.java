package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Label of a detail-screen action (favourite, watchlist, schedule, complete, download) that
 * remembers whether the action is in its "added" state.
 */
public class DetectingAddedOrNotAFeatureImageView extends AppCompatTextView {
    private boolean isAdd = false;

    public DetectingAddedOrNotAFeatureImageView(Context context) {
        super(context);
    }

    public DetectingAddedOrNotAFeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectingAddedOrNotAFeatureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isAdd() {
        return isAdd;
    }
}
