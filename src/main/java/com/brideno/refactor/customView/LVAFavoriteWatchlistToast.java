/*
 * Shows a toast at the top of the screen confirming that an item was added to or removed from
 * favourites or the watchlist. The four public methods build the message and pick a check or close
 * icon. showTopToast inflates the layout and sizes the content. After the first layout it works
 * out where the content sits, snapshots and blurs the main activity's content view, and crops that
 * image to the content's area to use as the background. If the snapshot fails, a translucent
 * rounded rectangle is used as the background instead.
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

public class LVAFavoriteWatchlistToast {
    public static void showAddedFavorite(Context context) {
        String add = LVATabUtilities.getLocalizedString(R.string.FW_popup_successfully_added_to);
        String name = LVATabUtilities.getLocalizedString(GetPropertiesApp.getFavoritesLabel());
        // The confirm resource is used as a format string with two arguments: the action text
        // first and the localized list label second.
        String title = String.format(context.getString(R.string.FW_popup_confirm), add, name);
        showTopToast(context, title, R.drawable.ic_check_black);
    }

    public static void showRemovedFavorite(Context context) {
        String add = LVATabUtilities.getLocalizedString(R.string.FW_popup_remove_to);
        String name = LVATabUtilities.getLocalizedString(GetPropertiesApp.getFavoritesLabel());
        String title = String.format(context.getString(R.string.FW_popup_confirm), add, name);
        showTopToast(context, title, R.drawable.ic_close_black);
    }

    public static void showAddedWatchlist(Context context) {
        String add = LVATabUtilities.getLocalizedString(R.string.FW_popup_successfully_added_to);
        String name = LVATabUtilities.getLocalizedString(GetPropertiesApp.getWatchlistLabel());
        String title = String.format(context.getString(R.string.FW_popup_confirm), add, name);
        showTopToast(context, title, R.drawable.ic_check_black);
    }

    public static void showRemovedWatchlist(Context context) {
        String add = LVATabUtilities.getLocalizedString(R.string.FW_popup_remove_to);
        String name = LVATabUtilities.getLocalizedString(GetPropertiesApp.getWatchlistLabel());
        String title = String.format(context.getString(R.string.FW_popup_confirm), add, name);
        showTopToast(context, title, R.drawable.ic_close_black);
    }

    private static void showTopToast(Context context, String title, int resIdImage) {
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_add_or_remove_favorite_watchlist, null);
        TextView txt = toastView.findViewById(R.id.title);
        txt.setText(title);
        txt.setTextColor(GetPropertiesApp.getColorText());
        FontHandler.setupFontV2(txt, 7);
        ImageView img = toastView.findViewById(R.id.icon);
        img.setColorFilter(Color.BLACK);
        img.setImageResource(resIdImage);
        View content = toastView.findViewById(R.id.content);
        // Makes the content as wide as the screen less 16 dp on each side; on a 1080 px screen
        // where 16 dp is 48 px, this is 1080 - 96 = 984 px.
        int width = Device.getWidthDevice(context) - LVATabUtilities.dpToPx(16) * 2;
        content.getLayoutParams().width = width;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int widthDevice = Device.getWidthDevice(LVATabUtilities.context);
                int width = content.getWidth();
                int height = content.getHeight();
                // Works out where the content sits, centred across the screen and 16 dp from the
                // top, so the crop matches the spot the toast covers; 984 px wide content on a
                // 1080 px screen gives a left edge of 48.
                int leftPadding = (widthDevice - width) / 2;
                int topPadding = LVATabUtilities.dpToPx(16);

                // Blurred snapshot of the screen area behind the toast
                Drawable drawable = getBg(new Rect(leftPadding, topPadding, width + leftPadding,  height + topPadding));
                // When a blurred crop exists, the content shows it and the translucent shape goes
                // on the outer background view if the layout has one. Otherwise the shape goes on
                // the content itself.
                if (drawable != null) {
                    View bg = toastView.findViewById(R.id.background);
                    if (bg != null) bg.setBackground(getBgDrawable());
                    content.setBackground(drawable);
                }  else{
                    content.setBackground(getBgDrawable());
                }
                Animation animation = AnimationUtils.loadAnimation(content.getContext(), R.anim.slide_in_up_markcomplete);
                content.startAnimation(animation);

                // Removed after its first run so the snapshot and the slide-in animation happen
                // only once.
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        // Any exception thrown by show is caught and ignored, so a toast that cannot be shown does
        // nothing.
        try {
            toast.show();
        }catch (Exception ignored){}
    }

    private static Drawable getBgDrawable(){
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Alpha 110 out of 255 gives a shape about 43 percent opaque. It is white, or black when
        // the dark flag is set, with 8 dp corners.
        int bgColor = 255;
        if (GetPropertiesApp.isDark) bgColor = 0;
        gradientDrawable.setColor(Color.argb(110, bgColor, bgColor, bgColor));
        gradientDrawable.setCornerRadius(LVATabUtilities.dpToPx(8));
        return gradientDrawable;
    }

    private static Drawable getBg(Rect rect) {
        try {
            // Snapshots the activity's content view, blurs it and crops it. Any exception,
            // including one from an absent activity, returns null so the caller uses the plain
            // shape.
            Bitmap blurBitmap = BitmapUtilities.getBlurBitmap(BitmapUtilities.getBitmapFromView(LVATabUtilities.mainActivity.getWindow().getDecorView().findViewById(android.R.id.content)), LVATabUtilities.context);
            blurBitmap = getSubImage(blurBitmap, rect);
            return new BitmapDrawable(LVATabUtilities.context.getResources(), blurBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap getSubImage(Bitmap mBitmap, Rect rect) {
        // Copies the rect's part of the source into a new bitmap of the rect's size, starting at
        // 0,0. A rect with zero width or height makes createBitmap throw, and getBg catches that.
        Bitmap finalBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(finalBitmap);

        tempCanvas.drawBitmap(mBitmap, rect, new Rect(0, 0, rect.width(), rect.height()), null);
        return finalBitmap;
    }
}
