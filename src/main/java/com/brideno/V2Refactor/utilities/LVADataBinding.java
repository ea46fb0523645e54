package com.brideno.V2Refactor.utilities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.font.FontHandler;

/**
 * Static helpers that apply font and color settings to views. Every colorRGB argument is resolved
 * through V2GetColorPropertiesApp.getColor before it is applied.
 */
public class LVADataBinding {
    /**
     * Set Font
     * Customize the textView properties about font
     *
     * @param textView      TextView be customized
     * @param textFontStyle Value font style has defined in FontHandler class
     */
    @Deprecated
    public static void setFont(TextView textView, int textFontStyle) {
        FontHandler.setupFontV2(textView, textFontStyle);
    }

    /**
     * Customize the textView properties about font
     *
     * @param textView      TextView will be customized
     * @param textFontStyle The font style has defined in FontHandler class
     */
    public static void setTextFont(TextView textView, int textFontStyle) {
        FontHandler.setupFont(textView, textFontStyle);
    }

    /**
     * Customize textView properties about textColor
     *
     * @param textView TextView will be customized
     * @param colorRGB color RGB
     */
    public static void setColor(TextView textView, String colorRGB) {
        textView.setTextColor(V2GetColorPropertiesApp.getColor(colorRGB));
    }

    /**
     * Customize view properties about backgroundColor
     *
     * @param view     View will be customized
     * @param colorRGB color RGB
     */
    public static void setColorBackground(View view, String colorRGB) {
        view.setBackgroundColor(V2GetColorPropertiesApp.getColor(colorRGB));
    }

    /**
     * Tints the whole image with the resolved color. This is the same lookup used for text and
     * background colors.
     */
    public static void setFilterColor(ImageView imageView, String colorRGB) {
        imageView.setColorFilter(V2GetColorPropertiesApp.getColor(colorRGB));
    }
}
