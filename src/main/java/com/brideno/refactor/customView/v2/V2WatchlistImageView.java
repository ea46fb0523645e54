/*
 * Two-state watchlist button. goCheckState shows the remove-watchlist icon and label, and
 * goUnCheckStatue shows the add pair; each sets the flag read by isCheckedState. Unlike the
 * favourite and complete buttons, construction already applies the unchecked state.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.brideno.core.details_video.CustomizedAppProperty;

public class V2WatchlistImageView extends IconAboveTextLinearLayout {
    /**
     * This field has no initializer, so the false that goUnCheckStatue sets from init during
     * construction is not overwritten afterwards.
     */
    private boolean isChecked;

    public V2WatchlistImageView(Context context) {
        super(context);
    }

    public V2WatchlistImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2WatchlistImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init, so the child views already exist when the unchecked icon and
        // label are applied.
        this.goUnCheckStatue();
    }

    public void goCheckState(){
        if(imageView != null) {
            CustomizedAppProperty.setV2IconRemoveWatchlist(imageView);
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelRemoveWatchlist(textView);
        }
        isChecked = true;
    }

    public void goUnCheckStatue(){
        if(imageView != null) {
            CustomizedAppProperty.setV2IconAddWatchlist(imageView);
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelAddWatchlist(textView);
        }
        // Cleared even when the views are null, so the flag always follows the last state method
        // called.
        isChecked = false;
    }

    public boolean isCheckedState(){
        return isChecked;
    }

}
