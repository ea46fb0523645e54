/*
 * DownloadMp3Layout variant whose only change is the download button tint: the "PrimaryItemHEX"
 * color from V2GetColorPropertiesApp, looked up on each call. Its constructors just delegate to
 * the parent.
 */
package com.brideno.audio;

import android.content.Context;
import android.util.AttributeSet;

import com.brideno.helper.V2GetColorPropertiesApp;

public class V2DownloadMp3Layout extends DownloadMp3Layout {

    public V2DownloadMp3Layout(Context context) {
        super(context);
    }

    public V2DownloadMp3Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public V2DownloadMp3Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTintColorDownloadButton() {
        return V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
    }

}
