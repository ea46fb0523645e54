package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brideno.helper.V2GetColorPropertiesApp;

/**
 * Tab bar of the V2 detail screens, in the V2 colours: primary text, highlighted selection.
 */
public class V2LVATabLayout extends LVATabLayout {
    public V2LVATabLayout(Context context) {
        super(context);
        applyColors();
    }

    public V2LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyColors();
    }

    public V2LVATabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyColors();
    }

    private void applyColors() {
        if (isInEditMode()) return;
        try {
            int text = V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
            int highlight = V2GetColorPropertiesApp.getColor("HighlightHEX");
            setTabTextColors(text, highlight);
            setSelectedTabIndicatorColor(highlight);
        } catch (Exception ignored) {
            // app properties not loaded yet: keep the theme colours
        }
    }
}
