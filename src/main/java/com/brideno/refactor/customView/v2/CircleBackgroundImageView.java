/*
 * Image view that, from every constructor, puts the shared circular background from Config behind
 * its image and tints the image with the primary item colour.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.brideno.helper.Config;
import com.brideno.helper.V2GetColorPropertiesApp;

public class CircleBackgroundImageView extends AppCompatImageView {

    public CircleBackgroundImageView(Context context) {
        super(context);
        init();
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleBackgroundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this after super, so an override runs before any subclass constructor
     * body or field initializer.
     */
    protected void init(){
        setBackground(Config.getCircleBackground());
        setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
    }
}
