/*
 * A play button icon that gets a soft halo. Its background is a blurred bitmap copy of its own
 * play icon, drawn behind the sharp icon.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lesweat.R;
import com.brideno.utilities.DrawableUtilities;

public class ShadowPlayButtonView extends AppCompatImageView {
    public ShadowPlayButtonView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The image must be set first, because the blur below is made from getDrawable.
        setImageResource(R.drawable.ic_play_button_black);
        Bitmap blurBitmap = DrawableUtilities.getBlurBitmap(DrawableUtilities.drawableToBitmap(getDrawable()), getContext());
        // The blurred bitmap becomes the background, so it is scaled to the view's bounds while
        // the sharp icon stays on top as the foreground image.
        setBackground(new BitmapDrawable(getResources(),blurBitmap));

    }

    public ShadowPlayButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowPlayButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
