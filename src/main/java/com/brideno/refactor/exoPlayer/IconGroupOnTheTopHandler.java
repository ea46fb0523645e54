/*
 * Keeps the icon group permanently in the thumbnail container: it attaches there at construction,
 * hides the tab-layout container, hides the labels right after the base styling, and turns both
 * move methods into no-ops.
 */
package com.brideno.refactor.exoPlayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lesweat.R;

public class IconGroupOnTheTopHandler extends IconGroupHandler {
    public IconGroupOnTheTopHandler(LayoutInflater inflater, ViewGroup rootView, View viewPart, String videoId) {
        super(inflater, rootView, viewPart, videoId);
    }

    @Override
    protected void initGroupView(LayoutInflater inflater, ViewGroup rootView, View viewPart) {
        iconGroupView = inflater.inflate(R.layout.layout_icon_group_detail_video, rootView, false);
        contentIconGroupAtThumbnail = viewPart.findViewById(R.id.content_icon_group2);
        contentIconGroupAtTabLayout = viewPart.findViewById(R.id.content_icon_group);

        // Unlike the base class, the group starts in the thumbnail container, which is forced
        // visible.
        if (contentIconGroupAtThumbnail != null) {
            contentIconGroupAtThumbnail.addView(iconGroupView);
            contentIconGroupAtThumbnail.setVisibility(View.VISIBLE);
        }

        if (contentIconGroupAtTabLayout != null){
            contentIconGroupAtTabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initTextView(View iconGroupView) {
        // hideText runs after the base styling so the label fields are already set when their
        // visibility is changed.
        super.initTextView(iconGroupView);
        hideText();
    }

    /**
     * With these overridden, the group never leaves the thumbnail container.
     */
    @Override
    public void moveIconGroupViewToTabLayout() {
        //Do nothing
    }

    @Override
    public void moveIconGroupViewToThumbnail(int display) {
        //Do nothing
    }
}
