package com.brideno.refactor.animation;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVATabUtilities;

/**
 * Keeps one blurred screenshot of what is on screen when a ShowBlurBackgroundViewBehind fragment
 * is created, so that the fragment can draw it behind its own views.
 */
public class BlurBackgroundHandler {
    private static Bitmap blurBitmap;
    private static boolean storeBlurBitmap = true;

    /**
     * Blurs the given image view (the splash screen) or, when null, the activity's content. Does
     * nothing while storing is turned off.
     */
    public static void storeBlurBitmap(Fragment fragment, ImageView imageView) {
        if (!storeBlurBitmap) {
            return;
        }
        View source = imageView;
        if (source == null && LVATabUtilities.mainActivity != null) {
            source = LVATabUtilities.mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        Bitmap screenshot = BitmapUtilities.getBitmapFromView(source);
        blurBitmap = BitmapUtilities.getBlurBitmap(screenshot,
                fragment != null && fragment.getContext() != null ? fragment.getContext() : LVATabUtilities.context);
    }

    public static void turnOffStoreBlurBitmap() {
        storeBlurBitmap = false;
    }

    public static void turnOnStoreBlurBitmap() {
        storeBlurBitmap = true;
    }

    public static Bitmap getBlurBitmap() {
        return blurBitmap;
    }
}
