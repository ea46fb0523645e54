/*
 * Keeps an expanded flag next to the TextView's line limit: collapse caps the text at
 * COLLAPSED_LINES (3) with an ellipsis at the end, and expand lifts the cap and drops the
 * ellipsis.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shows a few lines when collapsed and all of its text when expanded.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets only the flag; the shown line limit stays as it was until expand or collapse is called,
     * so isExpanded can disagree with what is drawn.
     */
    public void setExpand(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void collapse() {
        expanded = false;
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }

    public void expand() {
        expanded = true;
        setEllipsize(null);
        // Integer.MAX_VALUE acts as no line limit.
        setMaxLines(Integer.MAX_VALUE);
    }
}
