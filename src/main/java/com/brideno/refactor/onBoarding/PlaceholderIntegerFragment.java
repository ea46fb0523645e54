/*
 * Shows an onboarding image from a drawable resource id that is kept in the fragment's arguments,
 * so a page the framework recreates still finds its image when setupImage runs.
 */
package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.widget.ImageView;

/**
 * An onboarding page showing an image bundled with the app.
 */
public class PlaceholderIntegerFragment extends PlaceholderFragment {

    public static PlaceholderIntegerFragment newInstance(int drawableId) {
        PlaceholderIntegerFragment fragment = new PlaceholderIntegerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, drawableId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupImage(ImageView imageView) {
        // An id of 0, which getInt also returns for a missing key, means no image, and the view
        // keeps what it had.
        if (getArguments() != null && getArguments().getInt(ARG_SECTION_NUMBER) != 0) {
            imageView.setImageResource(getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }
}
