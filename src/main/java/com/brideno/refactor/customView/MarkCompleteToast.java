/*
 * Shows a top-of-screen toast confirming a video was marked complete, with a frosted backdrop.
 * showComplete inflates and styles the toast view, then waits for the content's first layout. At
 * that point getBg screenshots the main activity, blurs it and crops the area behind the toast
 * with getSubImage. If any step of that capture fails, a translucent rounded rectangle from
 * getBgDrawable is used instead.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.BitmapUtilities;
import com.brideno.refactor.font.FontHandler;

public class MarkCompleteToast {

    /**
     * The subtitle is passed through the localisation helper before display, so callers may pass a
     * key or raw text that the helper accepts.
     */
    public static void showComplete(Context ctx, String subTitle) {
        final View content;
        final View view = LayoutInflater.from(ctx).inflate(R.layout.toast_complete_previously, null);
        final TextView title = view.findViewById(cl.json.R.id.title);
        title.setText(LVATabUtilities.getLocalizedString(ctx.getString(R.string.video_marked_complete)));
        title.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(title, 5);
        final ImageView logo = view.findViewById(cl.json.R.id.icon);
        logo.setColorFilter(GetPropertiesApp.getCircuitFinishButtonHEX());
        logo.setImageResource(R.drawable.icon_remove_complete);
        final TextView txTitleMsg = view.findViewById(R.id.tx_message);
        txTitleMsg.setText(LVATabUtilities.getLocalizedString(subTitle));
        txTitleMsg.setTypeface(LVATabUtilities.getCustomFont1());
        txTitleMsg.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFont(txTitleMsg, 9);
        content = view.findViewById(cl.json.R.id.content);
        // Leaves a 16 dp margin on each side. On a 1080 px wide screen where 16 dp is 48 px, the
        // content becomes 1080 - 96 = 984 px wide.
        int widthContent = Device.getWidthDevice(ctx) - LVATabUtilities.dpToPx(16.0F) * 2;
        content.getLayoutParams().width = widthContent;
        // The content's real width and height are only known after layout, so the crop rectangle
        // and animation must wait for this callback.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int widthDevice = Device.getWidthDevice(LVATabUtilities.context);
                int w = content.getWidth();
                int h = content.getHeight();
                // This centres the crop horizontally. With 1080 and 984, padding is 48, so the
                // rectangle runs from x 48 to 1032 and from y 48 to 48 plus the content height,
                // assuming a top offset of 16 dp.
                int padding = (widthDevice - w) / 2;
                Rect subRect = new Rect(padding, LVATabUtilities.dpToPx(16.0F), padding + w, h + LVATabUtilities.dpToPx(16.0F));
                Drawable bg = getBg(subRect);
                // With a blurred crop, the content shows the blur, and the outer background view
                // gets the translucent rounded shape. Without one, the content itself gets that
                // shape.
                if (bg != null) {
                    final View background = view.findViewById(R.id.background);
                    if (background != null) {
                        background.setBackground(getBgDrawable());
                    }
                    content.setBackground(bg);
                } else {
                    content.setBackground(getBgDrawable());
                }

                Animation animation = AnimationUtils.loadAnimation(content.getContext(),R.anim.slide_in_up_markcomplete);
                content.startAnimation(animation);
                // Removing the listener makes the background and slide-in run once. Otherwise
                // every later layout pass would screenshot and animate again.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        final Toast toast = new Toast(ctx);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        // Any exception from show is swallowed, so a failed toast is silently dropped.
        try {
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Alpha 204 of 255 is about 80% opacity. The fill is black in dark mode and white otherwise,
     * with 8 dp corners.
     */
    private static Drawable getBgDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        int bgContent = (GetPropertiesApp.isDark) ? 0 : 255;
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.argb(204, bgContent, bgContent, bgContent));
        drawable.setCornerRadius(LVATabUtilities.dpToPx(8.0F));
        return drawable;
    }

    /**
     * Captures the activity's content view, blurs it and crops it to the rectangle. Any exception,
     * including the one createBitmap throws for a zero width or height, is logged and turns into
     * null, which the caller treats as "use the plain background".
     */
    private static Drawable getBg(Rect rect) {
        try {
            Bitmap tmp = BitmapUtilities.getBitmapFromView(LVATabUtilities.mainActivity.getWindow().getDecorView().findViewById(android.R.id.content));// screenshot activity (view)
            Bitmap blur = BitmapUtilities.getBlurBitmap(tmp, LVATabUtilities.context);
            Bitmap cropSub = getSubImage(blur, rect);
            return new BitmapDrawable(LVATabUtilities.context.getResources(), cropSub);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The source and destination rectangles have the same size, so the region is copied at 1:1
     * into a new ARGB_8888 bitmap whose origin is the rectangle's top-left corner.
     */
    public static Bitmap getSubImage(Bitmap original, Rect subRect) {
        Bitmap subImage = Bitmap.createBitmap(subRect.width(), subRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(subImage);
        canvas.drawBitmap(original, subRect, new Rect(0, 0, subRect.width(), subRect.height()), null);
        return subImage;
    }
}
