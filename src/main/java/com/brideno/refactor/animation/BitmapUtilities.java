package com.brideno.refactor.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Screenshots of views and a cheap blur (scale down, then back up with filtering).
 */
public class BitmapUtilities {
    private static final int BLUR_SCALE = 8;

    /**
     * Draws the view into a new bitmap of its size; null when the view is missing or not laid out.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a blurred copy of the same size; null in, null out.
     */
    public static Bitmap getBlurBitmap(Bitmap source, Context context) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, source.getWidth() / BLUR_SCALE);
        int height = Math.max(1, source.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
