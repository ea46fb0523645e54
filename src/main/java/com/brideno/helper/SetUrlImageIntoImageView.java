/*
 * Loads an image into an ImageView with Glide, using the shared context from LVATabUtilities. A
 * value without "http" is taken as a bare file name and placed under the app's images folder on
 * the storage host, e.g. app ID 42 and "poster.jpg" give a URL ending in 42/images/poster.jpg.
 */
package com.brideno.helper;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVATabUtilities;

public class SetUrlImageIntoImageView {
    /**
     * Center-crops the image to fill the view; a null name leaves the view unchanged.
     */
    public static void setUrlImageInto(ImageView thumbnailImage, String thumbnailName) {
        if (thumbnailName == null) {
            return;
        }
        // contains matches "http" anywhere, so https URLs and any name holding that text skip the
        // prefix.
        if (!thumbnailName.contains("http")) {
            thumbnailName = "https://storage.cdn-host.example/" + LVATabUtilities.getAppId() + "/images/" + thumbnailName;
        }
        Log.d("Url Image", "setUrlImageInto: " + thumbnailName);
        Glide.with(LVATabUtilities.context)
                .load(thumbnailName)
                .centerCrop()
                .into(thumbnailImage);
    }

    /**
     * Same URL rule without cropping, and also returns early when the ImageView is null.
     */
    public static void setUrlImageIntoWithoutFitCenter(ImageView thumbnailImage, String thumbnailName) {
        if (thumbnailImage == null || thumbnailName == null) {
            return;
        }
        if (!thumbnailName.contains("http")) {
            thumbnailName = "https://storage.cdn-host.example/" + LVATabUtilities.getAppId() + "/images/" + thumbnailName;
        }
        Log.d("Url Image", "setUrlImageInto: " + thumbnailName);
        Glide.with(LVATabUtilities.context)
                .load(thumbnailName)
                .into(thumbnailImage);
    }
}
