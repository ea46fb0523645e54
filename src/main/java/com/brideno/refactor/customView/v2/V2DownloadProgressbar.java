/*
 * Restyles the shared DownloadProgressBar by overriding its hooks. It inflates its own layout,
 * styles the download button icon through CustomizedAppProperty and sets the label font.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lesweat.R;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.refactor.font.FontHandler;

public class V2DownloadProgressbar extends DownloadProgressBar {

    public V2DownloadProgressbar(Context context) {
        super(context);
    }

    public V2DownloadProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2DownloadProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setFilterColor() {
        CustomizedAppProperty.setV2IconAddDownload(btnDownloadMp3);
    }

    /**
     * Passing this as root attaches the inflated children to this view, and this view is what gets
     * returned.
     */
    @Override
    protected View getLayoutView() {
        return inflate(getContext(), R.layout.layout_v2_dowload_mp4, this);
    }

    @Override
    protected void setupTextView() {
        FontHandler.setupFont(textView, 7);
    }
}
