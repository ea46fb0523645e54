/*
 * Small view helpers that turn a drawable into a bitmap, filter tab items down to those whose tab
 * or video is usable, and measure the width of a TextView's text.
 */
package com.brideno.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.util.ArrayList;
import java.util.List;

public class Helper {
    /**
     * Drawables without an intrinsic size report -1, and createBitmap rejects a width or height of
     * zero or less, so such a drawable is drawn 1 px wide or high.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap without drawing anything.
            return ((BitmapDrawable)drawable).getBitmap();
        } else {
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds to match the bitmap makes the drawable fill it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Builds a new list of the items to keep and leaves the input list unchanged. An item stays if
     * its child id maps to a tab that is published, or to any tab under Pivotshare. Otherwise, if
     * the video map is empty, the item stays unchecked. If the map is not empty, the item stays
     * only when its id maps to a published video, or to any video under Pivotshare.
     */
    public static List<TabItem> removeInValidTab(List<TabItem> mainTabItems) {

        List<TabItem> mainTabRemove = new ArrayList<>();

        boolean isPivot = LVATabUtilities.getDataSource().equals("Pivotshare");

        for (TabItem item : mainTabItems) {

            Tab tab = LVATabUtilities.vidAppTabs.get(item.getChildId());

            if (tab != null && (isPivot || tab.isPublished())) {
                mainTabRemove.add(item);
            } else {
                // For example, with an empty video map, an id that matches no tab is still kept.
                if (LVATabUtilities.vidAppVideos.size() > 0) {

                    Video video = LVATabUtilities.vidAppVideos.get(item.getChildId());
                    if (video != null && (isPivot || video.isPublished())) {
                        mainTabRemove.add(item);
                    }


                } else {
                    mainTabRemove.add(item);
                }
            }

        }


        return mainTabRemove;

    }

    public static int getWidthText(TextView view){
        Paint textPaint = new Paint();
        Rect bounds = new Rect();
        textPaint.setTypeface(view.getTypeface());
        textPaint.setTextSize(view.getTextSize());
        String text = view.getText().toString();
        // getTextBounds gives the tight box around the drawn glyphs, which can be narrower than
        // the advance width. Empty text gives 0.
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return  bounds.width();
    }

}
