/*
 * Draws a circular download indicator: a stop-square bitmap tinted with the highlight color,
 * inside a light-gray full ring and a highlight-colored arc. The arc sweeps clockwise from twelve
 * o'clock in proportion to a progress value read as a percentage. Geometry and stroke width are
 * recomputed from the current size on every draw. Callers only push progress through setValue,
 * which requests a redraw.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lesweat.R;
import com.brideno.helper.GetPropertiesApp;

public class DownloadMp3ProgressBar extends View {

    private Bitmap icCancel;

    /**
     * The field initializer runs once per instance, so a view keeps the highlight color it was
     * built with.
     */
    final int intColor = GetPropertiesApp.getHighlightHEX();
    private int width, height, progress;
    private int topRectArc, leftRectArc, rightRectArc, bottomRectArc;
    private int topRectCancel, leftRectCancel, rightRectCancel, bottomRectCancel;

    private RectF rectFCancel = new RectF(), rectArc = new RectF();
    private Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG),
            paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG),
            paintArcDownloaded = new Paint(Paint.ANTI_ALIAS_FLAG),
            paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DownloadMp3ProgressBar(Context context) {
        super(context);

        init();
    }

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Each instance decodes its own copy of the stop icon bitmap.
        icCancel = BitmapFactory.decodeResource(getResources(), R.drawable.template_stop_square);

        paintCircle.setColor(Color.TRANSPARENT);

        paintCenter.setColor(intColor);
        // SRC_IN keeps the bitmap's alpha but replaces its colors with the highlight color, so the
        // icon takes the theme color whatever colors the drawable has.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(intColor, PorterDuff.Mode.SRC_IN);
        paintCenter.setColorFilter(colorFilter);

        paintArcDownloaded.setColor(intColor);
        paintArcDownloaded.setStyle(Paint.Style.STROKE);
        // Butt caps end the progress stroke flat at its exact sweep angle, so a small progress
        // value is not drawn longer by rounded ends.
        paintArcDownloaded.setStrokeCap(Paint.Cap.BUTT);

        paintArc.setColor(Color.LTGRAY);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeCap(Paint.Cap.BUTT);

        // Lets onDraw run for this view.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes are taken from getWidth/getHeight at draw time, so a size change after layout is
        // followed on the next redraw.
        setupDimens();

        /** DRAW CANCEL ***/
        rectFCancel.set(leftRectCancel, topRectCancel, rightRectCancel, bottomRectCancel);
        // A null source rect scales the whole bitmap into the destination square.
        canvas.drawBitmap(icCancel, null, rectFCancel, paintCenter);

        /** DRAW ARC PROGRESS  ***/
        rectArc.set(leftRectArc, topRectArc, rightRectArc, bottomRectArc);
        // The gray ring is always a full 360 degrees and sits under the progress arc.
        canvas.drawArc(rectArc, (float) -90, (float) (360), false, paintArc);
        // The sweep is 3.6 degrees per unit: progress 25 gives 90 degrees, ending at three
        // o'clock. At zero the arc is skipped. Dividing 360 as a float avoids integer truncation.
        if (progress != 0)
            canvas.drawArc(rectArc, (float) -90, (float) (((float) 360 / 100 * progress)), false, paintArcDownloaded);

        super.onDraw(canvas);
    }

    private void setupDimens() {
        width = getWidth();
        height = getHeight();

        /** STROKE CIRCLE ARC  **/
        int strokeWidth = (int) Math.ceil(width / 12);

        /** STOP LEFT RECT  **/
        int radiusRect = width / 2;
        // The stop square has side equal to the width, centered on the view: width 100 and height
        // 120 give left 0, top 10, right 100, bottom 110.
        int widthCenter = getWidth() / 2;
        int heightCenter = getHeight() / 2;
        leftRectCancel = widthCenter - radiusRect;
        topRectCancel = heightCenter - radiusRect;
        rightRectCancel = widthCenter + radiusRect;
        bottomRectCancel = heightCenter + radiusRect;

        /** STROKE ARC  **/
        leftRectArc = strokeWidth;
        // The arc rect is inset by one stroke width on every side, and a stroke is centered on its
        // path, so half a stroke of gap remains at the edge. The stroke width is the width divided
        // by 12 in integer arithmetic. For a 100x100 view the stroke is 8 and the rect runs from 8
        // to 92.
        topRectArc = strokeWidth;
        rightRectArc = width - strokeWidth;
        bottomRectArc = height - strokeWidth;

        // Both arcs share one stroke width, so the progress arc exactly covers the gray ring.
        paintArcDownloaded.setStrokeWidth(strokeWidth);
        paintArc.setStrokeWidth(strokeWidth);
    }

    /**
     * The value is stored unclamped, and invalidate schedules onDraw to show it.
     */
    public void setValue(int progress) {
        this.progress = progress;
        invalidate();
    }
}
