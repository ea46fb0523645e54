package com.brideno.refactor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import com.brideno.core.AboutTab;
import com.brideno.core.LVATabUtilities;

/**
 * Except for the parent NestedScrollView, the usage is identical to AboutTab (takes the same tabId param)
 * so the content can still be scrolled up or down when nested.
 */
public class AboutTabInsideNestedScrollView extends AboutTab {

    public static AboutTabInsideNestedScrollView newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("TabId", id);
        AboutTabInsideNestedScrollView fragment = new AboutTabInsideNestedScrollView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //get the original about tab view
        View aboutView = super.onCreateView(inflater, container, savedInstanceState);

        // If the base view, the app context or the container is missing, the plain about view is
        // returned unwrapped, so callers may get either view type.
        if (aboutView == null || (LVATabUtilities.context == null) || (container == null)) {
            return aboutView;
        }
        NestedScrollView sv = new NestedScrollView(container.getContext());
        // Stretches the child to at least the viewport height when the about content is shorter
        // than the screen.
        sv.setFillViewport(true);
        //inflate the about tab view again and wrap it in the scroll view
        sv.addView(super.onCreateView(inflater, container, savedInstanceState));
        return sv;
    }

}
