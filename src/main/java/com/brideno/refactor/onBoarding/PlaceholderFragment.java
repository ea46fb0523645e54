package com.brideno.refactor.onBoarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lesweat.R;

/**
 * A placeholder fragment containing a simple view.
 */
public abstract class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    protected static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public PlaceholderFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given drawable
     * resource id.
     */
    public static PlaceholderFragment getPlaceHolder(int idImage) {
        // Used for images bundled with the app.
        return PlaceholderIntegerFragment.newInstance(idImage);
    }

    /**
     * Used when no bundled drawable matched; the string is the thumbnail URL built from the image
     * name.
     */
    public static PlaceholderFragment getPlaceHolder(String imageUrl) {
        return PlaceholderStringFragment.newInstance(imageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_on_boarding, container, false);
        // Subclasses fill the image view. This runs every time the view is recreated, not just
        // once per fragment.
        setupImage((ImageView) rootView.findViewById(R.id.section_img));
        return rootView;
    }

    protected abstract void setupImage(ImageView imageView);
}
