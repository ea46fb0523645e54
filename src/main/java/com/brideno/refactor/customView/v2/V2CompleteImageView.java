/*
 * Two-state complete button. goCheckState shows the remove-complete icon and label and sets the
 * flag; goUncheckState shows the add-complete pair, re-enables clicks and clears it.
 * isCheckedState reports the flag.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.brideno.core.details_video.CustomizedAppProperty;

public class V2CompleteImageView extends IconAboveTextLinearLayout {
    /**
     * Starts false, and only the two state methods change it.
     */
    private boolean isChecked;

    public V2CompleteImageView(Context context) {
        super(context);
    }

    public V2CompleteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2CompleteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * clickable decides whether the checked button still accepts taps. The no-argument form passes
     * false, so the button stays locked until goUncheckState makes it clickable again.
     */
    public void goCheckState(boolean clickable){
        if(imageView != null) {
            CustomizedAppProperty.setV2IconRemoveComplete(imageView);
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelRemoveComplete(textView);
        }
        this.setClickable(clickable);
        isChecked = true;
    }

    public void goCheckState(){
        goCheckState(false);
    }

    public void goUncheckState(){
        if(imageView != null) {
            CustomizedAppProperty.setV2IconAddComplete(imageView);
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelAddComplete(textView);
        }
        this.setClickable(true);
        isChecked = false;
    }

    public boolean isCheckedState(){
        return isChecked;
    }
}
