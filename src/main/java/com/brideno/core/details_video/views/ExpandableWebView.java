/*
 * Implements IExpandableView for a VideoEnabledWebView by changing the height in its existing
 * layout params: WRAP_CONTENT when expanded, COLLAPSED_HEIGHT_DP passed through
 * LVATabUtilities.dpToPx when collapsed. expanded records which of the two was called last.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.fullScreenWebview.VideoEnabledWebView;

/**
 * Web view of an HTML description: COLLAPSED_HEIGHT_DP high when collapsed, its full content
 * height when expanded.
 */
public class ExpandableWebView extends VideoEnabledWebView implements IExpandableView {
    private static final int COLLAPSED_HEIGHT_DP = 100;
    /**
     * Starts false even though the height starts as whatever the layout gives, until collapse is
     * first called.
     */
    private boolean expanded = false;

    public ExpandableWebView(Context context) {
        super(context);
    }

    public ExpandableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // With no layout params yet, the height is left alone, though expand and collapse still
        // set the flag.
        if (params != null) {
            params.height = height;
            // Handing the params back through setLayoutParams makes the view lay out again;
            // editing the object alone would not.
            setLayoutParams(params);
        }
    }

    @Override
    public void expand() {
        expanded = true;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void collapse() {
        expanded = false;
        setHeight(LVATabUtilities.dpToPx(COLLAPSED_HEIGHT_DP));
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }
}
