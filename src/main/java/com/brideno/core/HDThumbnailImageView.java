package com.brideno.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail that keeps the 16:9 shape of an HD video: its height follows its width unless the
 * layout fixes the height.
 */
public class HDThumbnailImageView extends AppCompatImageView {
    public HDThumbnailImageView(Context context) {
        super(context);
    }

    public HDThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HDThumbnailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width * 9 / 16);
    }
}
