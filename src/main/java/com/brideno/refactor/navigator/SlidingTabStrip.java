/*
 * Holds the tab views in a row and paints the selection indicator itself. onViewPagerPageChanged
 * records the page position and scroll fraction, then redraws. onDraw slides the indicator from
 * the selected tab toward the next one by that fraction. The colour comes from the custom
 * colorizer when one is set, otherwise from the colours last passed to setSelectedIndicatorColors.
 */
package com.brideno.refactor.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout. Draws a bar under the selected tab that follows
 * the pager while it scrolls; its colour comes from the colorizer or the selected colours.
 */
class SlidingTabStrip extends LinearLayout {
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final int indicatorThickness;
    private final Paint indicatorPaint = new Paint();
    private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this line the indicator would never be
        // painted.
        setWillNotDraw(false);
        // Converts 3 dp to pixels, truncated: a density of 2.75 gives 8 px.
        indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Setting plain colours drops any custom colorizer, so whichever of the two setters ran
        // last wins.
        customTabColorizer = null;
        defaultTabColorizer.colors = colors;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int childCount = getChildCount();
        // Nothing is drawn before tabs are added, or while the position points past the last tab.
        if (childCount == 0 || selectedPosition >= childCount) {
            return;
        }
        SlidingTabLayout.TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        // Only the selected tab's colour is used; it does not blend toward the next tab's colour
        // while scrolling.
        int color = colorizer.getIndicatorColor(selectedPosition);
        // Moves the bar linearly toward the next tab. With offset 0.25, a selected left edge of 0
        // and a next left edge of 200, the bar starts at 50. The last tab has no next tab, so its
        // bar stays put.
        if (selectionOffset > 0f && selectedPosition < childCount - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        indicatorPaint.setColor(color);
        int height = getHeight();
        // The bar covers the bottom indicatorThickness pixels of the strip.
        canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        /**
         * Starts as a single colour 0 until setSelectedIndicatorColors is called.
         */
        private int[] colors = {0};

        @Override
        public int getIndicatorColor(int position) {
            // Colours repeat by position: with 3 colours, tab 4 gets colors[1]. An empty array
            // gives colour 0, which is transparent.
            return colors.length == 0 ? 0 : colors[position % colors.length];
        }
    }
}
