/*
 * Shows an onboarding image by loading a URL, kept in the fragment's arguments, with Glide into
 * the page's image view when setupImage is called.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An onboarding page showing an image loaded from its URL.
 */
public class PlaceholderStringFragment extends PlaceholderFragment {

    public static PlaceholderStringFragment newInstance(String imageUrl) {
        PlaceholderStringFragment fragment = new PlaceholderStringFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupImage(ImageView imageView) {
        String url = getArguments() != null ? getArguments().getString(ARG_SECTION_NUMBER) : null;
        // A missing arguments bundle or URL leaves the view as it is; fitCenter scales the whole
        // image to fit inside the view.
        if (url != null) {
            Glide.with(imageView.getContext()).load(url).fitCenter().into(imageView);
        }
    }
}
