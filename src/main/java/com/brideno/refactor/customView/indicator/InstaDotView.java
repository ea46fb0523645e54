/*
 * Page indicator drawn on a canvas. setNoOfPages sizes the dot window and resets to page 0.
 * onPageChange moves the current page and slides the window just enough to keep it in view, and
 * onDraw paints only the window's dots. Sizes scale with density: each dot is 7dp across with 4dp
 * on each side.
 */
package com.brideno.refactor.customView.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots: at most the given number of dots is visible, the window follows the current
 * page, and the current page's dot is drawn in the active colour.
 */
public class InstaDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeColor = Color.WHITE;
    private int inactiveColor = Color.GRAY;
    private int noOfPages = 0;
    private int visibleDots = 0;
    private int currentPage = 0;
    /**
     * Page shown by the leftmost dot; onPageChange keeps firstVisible <= currentPage <
     * firstVisible + visibleDots.
     */
    private int firstVisible = 0;
    private final int dotSize;
    private final int dotMargin;

    public InstaDotView(Context context) {
        this(context, null);
    }

    public InstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = Math.round(7 * density);
        dotMargin = Math.round(4 * density);
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setInactiveColor(int inactiveColor) {
        this.inactiveColor = inactiveColor;
        invalidate();
    }

    public void setNoOfPages(int noOfPages, int visibleDotCounts) {
        this.noOfPages = Math.max(0, noOfPages);
        // Clamped to 1..noOfPages: 10 pages with 5 requested gives 5, 3 pages with 5 requested
        // gives 3, and 0 pages gives 0 dots.
        this.visibleDots = Math.min(this.noOfPages, Math.max(1, visibleDotCounts));
        this.currentPage = 0;
        this.firstVisible = 0;
        requestLayout();
        invalidate();
    }

    public void onPageChange(int page) {
        // With no pages there is nothing to select; without this check the clamp below would set
        // the page to -1.
        if (noOfPages == 0) {
            return;
        }
        // Out-of-range pages are clamped, e.g. page 12 with 10 pages becomes 9.
        currentPage = Math.max(0, Math.min(page, noOfPages - 1));
        if (currentPage < firstVisible) {
            firstVisible = currentPage;
        } else if (currentPage >= firstVisible + visibleDots) {
            firstVisible = currentPage - visibleDots + 1;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes dotSize plus a margin on both sides; at density 2 that is 14 + 16 = 30px,
        // so 5 dots need 150px plus padding.
        int width = visibleDots * (dotSize + 2 * dotMargin) + getPaddingLeft() + getPaddingRight();
        int height = dotSize + 2 * dotMargin + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int used = visibleDots * (dotSize + 2 * dotMargin);
        // Centres the row within the actual width, which may differ from the measured width, then
        // starts at the first dot's centre.
        float x = (getWidth() - used) / 2f + dotMargin + dotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < visibleDots; i++) {
            int page = firstVisible + i;
            paint.setColor(page == currentPage ? activeColor : inactiveColor);
            // Dots at the edge of a scrolled window are drawn smaller, to hint at more pages.
            float radius = dotSize / 2f;
            // The first dot shrinks when pages lie to its left and the last when pages lie to its
            // right, to 60% of the normal radius.
            if ((i == 0 && firstVisible > 0) || (i == visibleDots - 1 && page < noOfPages - 1)) {
                radius *= 0.6f;
            }
            canvas.drawCircle(x, y, radius, paint);
            x += dotSize + 2 * dotMargin;
        }
    }
}
