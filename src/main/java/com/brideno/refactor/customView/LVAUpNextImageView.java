/*
 * An image view with a thumbnail background, sized for the up-next row. It always measures to the
 * width given by its own dimension resource and a height at 16:9, regardless of the parent's
 * specs.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lesweat.R;

public class LVAUpNextImageView extends AppCompatImageView {

    public LVAUpNextImageView(Context context) {
        super(context);
        init();
    }

    public LVAUpNextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVAUpNextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackground(getContext().getDrawable(R.drawable.bg_big_thumbnail_horizontal_scroll));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The resource value is converted to pixels, and the cast truncates any fractional pixel.
        int widthDimen = (int) getResources().getDimension(R.dimen.width_upnext_image_view);
        // 16:9 aspect ratio
        int heightDimen = widthDimen * 9 / 16;
        // Both dimensions are forced with EXACTLY. A width of 320 px gives 320 * 9 / 16 = 180 px
        // high; a width of 100 px gives 56, because integer division truncates 56.25.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthDimen, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightDimen, MeasureSpec.EXACTLY));
    }
}
