/*
 * Resource adapter whose purchase state and thumbnail come from a parent video. Items count as
 * purchased when the video is marked purchased or its product id is "0" or "Free". The thumbnail
 * is the video's medium image, and the template name is empty.
 */
package com.brideno.audio;

import android.view.LayoutInflater;

import com.brideno.core.Video;

public class RefactorResourceAdapter extends BaseResourceAdapter {

    private Video parentVideo;

    public RefactorResourceAdapter(LayoutInflater inflater, int intColor, OnItemClickListener onItemClickListener, Video parentVideo) {
        super(inflater, intColor, onItemClickListener);
        this.parentVideo = parentVideo;
    }

    @Override
    protected boolean isPurchased() {
        // Product id is read only when isPurchased is false, and equals is called on it.
        return parentVideo.isPurchased() || parentVideo.getProductId().equals("0") || parentVideo.getProductId().equals("Free");
    }

    @Override
    protected String getThumbnail() {
        return parentVideo.getThumbnailURI("medium");
    }

    @Override
    public String getTemplateName() {
        return "";
    }
}
