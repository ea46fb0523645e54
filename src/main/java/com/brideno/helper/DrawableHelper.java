package com.brideno.helper;

import android.graphics.drawable.GradientDrawable;

import com.brideno.core.LVATabUtilities;

/**
 * Plain rectangle backgrounds.
 */
public class DrawableHelper {

    /**
     * A rounded rectangle outlined in the text colour, e.g. behind a "show more" row.
     */
    public static GradientDrawable getRect() {
        GradientDrawable drawable = getRectangleDrawable(LVATabUtilities.dpToPx(4f), 0);
        drawable.setStroke(LVATabUtilities.dpToPx(1f), GetPropertiesApp.getColorText());
        return drawable;
    }

    public static GradientDrawable getRectangleDrawable(float cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }
}
