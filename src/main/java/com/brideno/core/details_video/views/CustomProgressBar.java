/*
 * Wraps a non-cancelable Dialog whose only content is an indeterminate ProgressBar on a
 * transparent window, giving callers a blocking spinner. show and dismiss check isShowing first,
 * so repeated calls do nothing, and both print and swallow exceptions thrown by the dialog.
 */
package com.brideno.core.details_video.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Modal spinner shown over a screen while a request runs.
 */
public class CustomProgressBar {
    private final Dialog dialog;

    public CustomProgressBar(Context context) {
        dialog = new Dialog(context);
        // Back presses and outside taps cannot close it; only dismiss does.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
