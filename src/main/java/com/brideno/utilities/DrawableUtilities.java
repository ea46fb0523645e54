/*
 * Turns drawables into bitmaps, and makes a cheap soft copy by scaling a bitmap down and back up.
 */
package com.brideno.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for drawables.
 */
public class DrawableUtilities {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap the drawable already holds is returned as is, so changes to it show in the
        // drawable too.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1 and get a 1 by 1 bitmap instead of a failed
        // allocation.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A soft copy of the bitmap: shrunk to an eighth and stretched back with filtering.
     */
    public static Bitmap getBlurBitmap(Bitmap bitmap, Context context) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For 400 by 300 the copy is 50 by 37 and is then filtered back to 400 by 300. The max of
        // 1 keeps bitmaps smaller than 8 pixels valid.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 8), Math.max(1, height / 8), true);
        return Bitmap.createScaledBitmap(small, width, height, true);
    }
}
