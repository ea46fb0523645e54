/*
 * Icon-above-text button styled for adding to a playlist. setupView colours the label and icon
 * with the app's primary item colour, applies the configured add-to-playlist label and sets the
 * add-to-watchlist drawable as the icon.
 */
package com.brideno.refactor.customView.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.lesweat.R;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.V2GetColorPropertiesApp;

public class AddPlaylistView extends IconAboveTextLinearLayout {
    public AddPlaylistView(Context context) {
        super(context);
    }

    public AddPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddPlaylistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The constructors do not call this; subclasses such as V2FullActionAddPlaylist call it from
     * autoCheck. Until then the view keeps the look set by the base init.
     */
    protected void setupView() {
        if(textView != null) {
            textView.setTextColor(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
            CustomizedAppProperty.setLabelAddToPlayList(textView);
        }
        imageView.setImageResource(R.drawable.icon_add_watchlist);
        imageView.setColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"));
    }
}
