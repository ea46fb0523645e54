/*
 * An image view with a fixed background whose height is always set from the screen width, whatever
 * height the parent offers. The height is 9/16 of the screen width less the item padding on both
 * sides, and the width follows the parent's request.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.Device;

public class LVALargeImage extends AppCompatImageView {
    public LVALargeImage(Context context) {
        super(context);
        init();
    }

    public LVALargeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVALargeImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setBackground(getContext().getDrawable(R.drawable.bg_big_thumbnail_horizontal_scroll));
    }

    /**
     * For a 1080 px screen where the padding converts to 16 px, the height is (1080 - 32) * 9 / 16
     * = 589 px, because integer division drops the fraction.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed to 16:9 of the screen width minus side padding
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((Device.getWidthDevice(LVATabUtilities.context) - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2) * 9/16,View.MeasureSpec.EXACTLY));
    }
}
