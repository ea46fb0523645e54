/*
 * A rounded confirmation dialog asking whether to mark a video complete, offering "yes now", "yes
 * previously" and cancel. onCreate localises, styles and wires the texts and dividers using dark
 * or light colours from the app properties. Each of the three choices dismisses the dialog, and
 * only the two "yes" choices notify the Callback. The callback is dropped on detach.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cl.json.R;

import com.brideno.core.LVATabUtilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class MarkCompletedDialog extends BaseDialog {

    /**
     * Can be null, and may become null after detach; onClick checks it before each call.
     */
    private Callback callback;

    public MarkCompletedDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * The window background is replaced with a rounded shape so the dialog's corners are visible.
     * All of the views looked up here must exist in the layout from getResLayout, or the setters
     * throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(getBgDrawable());
        final TextView title = findViewById(R.id.title);
        title.setText(LVATabUtilities.getLocalizedString(getContext().getString(com.lesweat.R.string.do_you_want_to_mark_this_video_as_complete)));
        FontHandler.setupFont(title, 4);
        title.setTextColor(GetPropertiesApp.getColorText());

        final TextView yesNow = findViewById(com.lesweat.R.id.yes_now);
        FontHandler.setupFontForRest(yesNow);
        yesNow.setTextColor(GetPropertiesApp.getHighlightHEX());
        yesNow.setTextSize(16);
        // Passing the current typeface with BOLD keeps the font applied just above and only adds
        // weight, so "yes now" stands out as the primary choice.
        yesNow.setTypeface(yesNow.getTypeface(), Typeface.BOLD);
        yesNow.setText(LVATabUtilities.getLocalizedString(getContext().getString(com.lesweat.R.string.yes_now)));
        yesNow.setOnClickListener(this);

        final TextView yesPreviously = findViewById(com.lesweat.R.id.yes_previously);
        yesPreviously.setTextColor(GetPropertiesApp.getHighlightHEX());
        yesPreviously.setTextSize(16);
        yesPreviously.setText(LVATabUtilities.getLocalizedString(getContext().getString(com.lesweat.R.string.yes_previously)));
        yesPreviously.setOnClickListener(this);
        FontHandler.setupFontForRest(yesPreviously);

        final TextView cancel = findViewById(com.lesweat.R.id.cancel);
        cancel.setTextSize(16);
        cancel.setTextColor(GetPropertiesApp.getHighlightHEX());
        cancel.setText(LVATabUtilities.getLocalizedString(getContext().getString(com.lesweat.R.string.cancel)));
        cancel.setOnClickListener(this);
        FontHandler.setupFontForRest(cancel);


        setupUnderline();
    }

    /**
     * Each divider gets its own drawable instance, so the three never share drawable state.
     */
    private void setupUnderline() {
        findViewById(com.lesweat.R.id.underline1).setBackground(getBgUnderline());
        findViewById(com.lesweat.R.id.underline2).setBackground(getBgUnderline());
        findViewById(com.lesweat.R.id.underline3).setBackground(getBgUnderline());
    }

    /**
     * The fill is grey in dark mode and white otherwise, with 14 dp corners.
     */
    private Drawable getBgDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(GetPropertiesApp.isDark ? Color.parseColor("#515151") : Color.WHITE);
        drawable.setCornerRadius(LVATabUtilities.dpToPx(14.0F));
        return drawable;
    }

    private Drawable getBgUnderline() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(GetPropertiesApp.isDark ? Color.parseColor("#979797") : Color.parseColor("#293C3C43"));
        return drawable;
    }


    /**
     * The switch has no case for cancel or other ids; they fall through to dismiss without calling
     * the callback. The break after each case block stops "yes now" from also triggering "yes
     * previously".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.lesweat.R.id.yes_now: {
                if (callback != null) {
                    callback.onClickOnCompleteNow();
                }
            }
            break;
            case com.lesweat.R.id.yes_previously: {
                if (callback != null) {
                    callback.onClickOnCompletePreviously();
                }
            }
            break;
        }
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing the callback on detach keeps the dialog from holding on to the caller.
        this.callback = null;
    }

    /**
     * The ids used in onCreate and onClick belong to this layout.
     */
    @Override
    protected int getResLayout() {
        return com.lesweat.R.layout.dialog_mark_completed;
    }

    /**
     * Receives the user's choice. At most one method is called per dialog, just before it
     * dismisses.
     */
    public interface Callback {
        void onClickOnCompleteNow();
        void onClickOnCompletePreviously();
    }
}
