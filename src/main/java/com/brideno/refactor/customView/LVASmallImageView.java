/*
 * An image view with a thumbnail background that always measures to a fixed width from a dimension
 * resource and a height derived at 16:9, ignoring the specs the parent passes in.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lesweat.R;

public class LVASmallImageView extends AppCompatImageView {

    public LVASmallImageView(Context context) {
        super(context);
        init();
    }

    public LVASmallImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVASmallImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackground(getContext().getDrawable(R.drawable.bg_big_thumbnail_horizontal_scroll));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDimension returns pixels as a float, and the cast drops any fraction.
        int widthDimen = (int) getResources().getDimension(R.dimen.width_small_image_view);
        // 16:9 aspect ratio
        int heightDimen = widthDimen * 9 / 16;
        // Both specs are EXACTLY, so wrap_content or match_parent in the layout has no effect. For
        // example, a width of 100 px gives 900 / 16, which integer division truncates to a height
        // of 56.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthDimen, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightDimen, MeasureSpec.EXACTLY));
    }
}
