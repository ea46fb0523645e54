package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The cast button of the V2 video detail screen; behaves as LVACastButton.
 */
public class V2LVACastButton extends LVACastButton {
    public V2LVACastButton(Context context) {
        super(context);
    }

    public V2LVACastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2LVACastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
