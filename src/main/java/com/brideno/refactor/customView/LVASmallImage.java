/*
 * An image view with a fixed thumbnail background whose height is always forced to the
 * device-specific small image height, while its width follows the parent's constraints.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lesweat.R;
import com.brideno.helper.Device;

public class LVASmallImage extends AppCompatImageView {

    public LVASmallImage(Context context) {
        super(context);
        init();
    }

    public LVASmallImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVASmallImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setBackground(getContext().getDrawable(R.drawable.bg_small_thumbnail_horizontal_scroll));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height spec is replaced, with EXACTLY, so the parent's height request is
        // ignored. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Device.getSmallHeightImage(getContext()), MeasureSpec.EXACTLY));
    }
}
