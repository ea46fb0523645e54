/*
 * Schedule button that applies its add-schedule icon and label once during construction and
 * returns its label view from getTextView.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brideno.core.details_video.CustomizedAppProperty;

public class V2ScheduleImageView extends IconAboveTextLinearLayout {
    public V2ScheduleImageView(Context context) {
        super(context);
    }

    public V2ScheduleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2ScheduleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // super.init must come first, because it inflates the layout and assigns imageView and
        // textView, which are null before it runs.
        super.init();
        if(imageView != null) {
            CustomizedAppProperty.setV2IconAddSchedule(imageView);
        }
        if(textView != null) {
            CustomizedAppProperty.setLabelAddSchedule(textView);
        }
    }

    public TextView getTextView(){
        return textView;
    }

}
