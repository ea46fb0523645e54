/*
 * Resource adapter driven by a parent video. Items count as purchased when the video is purchased
 * or its product id is "0" or "Free", and thumbnails use the medium image. Rows inflate
 * item_v2_resource, icons are tinted with the "PrimaryItemHEX" color, and the template name is
 * empty.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import com.lesweat.R;
import com.brideno.core.Video;
import com.brideno.helper.V2GetColorPropertiesApp;

public class V2ResourceAdapter extends BaseResourceAdapter {
    private Video parentVideo;

    public V2ResourceAdapter(
            LayoutInflater inflater,
            int intColor,
            OnItemClickListener onItemClickListener,
            Video parentVideo
    ) {
        super(inflater, intColor, onItemClickListener);
        this.parentVideo = parentVideo;
    }

    @Override
    protected boolean isPurchased() {
        // Product id is read only when the video is not purchased, and equals is called on it.
        return parentVideo.isPurchased() || parentVideo.getProductId().equals("0") || parentVideo.getProductId().equals("Free");
    }

    @Override
    protected String getThumbnail() {
        return parentVideo.getThumbnailURI("medium");
    }

    @Override
    public int getLayout() {
        return R.layout.item_v2_resource;
    }

    @Override
    protected int getTintIconColor() {
        return V2GetColorPropertiesApp.getColor("PrimaryItemHEX");
    }

    @Override
    public String getTemplateName() {
        return "";
    }
}
