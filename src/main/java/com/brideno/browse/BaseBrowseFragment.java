/*
 * Base for browse screens. It inflates the layout named by the subclass on the themed separator
 * colour. It also builds an empty state whose title, description and icon come from subclass
 * hooks, coloured and styled through GetPropertiesApp and FontHandler.
 */
package com.brideno.browse;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cl.json.R;

import com.brideno.core.LVAFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseBrowseFragment extends LVAFragment {

    public static final String OPEN_DETAIL_VIDEO_FROM_BROWSE_SCREEN_FLAG = "open_detail_video_from_browse_screen";
    /**
     * Root of the inflated layout, kept from onCreateView.
     */
    protected View contentView;

    protected abstract int getLayout();

    protected abstract String getTitleTextNoVideo();

    protected abstract String getDescriptionNoVideo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayout(), container, false);
        contentView.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        return contentView;
    }

    protected abstract int getDrawable();

    public void showNoVideo(View contentView) {

        // The content container is optional, but the text and image views below are looked up
        // without null checks, so any layout passed in must contain them.
        View content = contentView.findViewById(R.id.content);
        if (content != null) {
            content.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        }

        TextView noVideo = contentView.findViewById(com.lesweat.R.id.text_no_video);
        noVideo.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        // Title and description go through Html.fromHtml, so markup in these strings is rendered
        // rather than shown literally.
        noVideo.setText(Html.fromHtml(getTitleTextNoVideo()));
        noVideo.setTextColor(GetPropertiesApp.getTextNormal());
        FontHandler.setupFont(noVideo, 4);

        TextView textDescription = contentView.findViewById(com.lesweat.R.id.text_description);
        textDescription.setBackgroundColor(GetPropertiesApp.getLindSeparate());
        textDescription.setText(Html.fromHtml(getDescriptionNoVideo()));
        textDescription.setTextColor(GetPropertiesApp.getTextColorNoVideo());
        FontHandler.setupFont(textDescription, 9);
        // The dimension is returned in pixels and truncated to int, then used as equal left and
        // right padding with none at top and bottom.
        int textDescriptionPadding = (int) contentView.getResources().getDimension(com.lesweat.R.dimen.browse_no_item_padding);
        textDescription.setPadding(textDescriptionPadding, 0, textDescriptionPadding, 0);

        ImageView imgIndicator = contentView.findViewById(com.lesweat.R.id.image_body);
        // The empty-state icon is tinted with the normal text colour so it matches the title.
        imgIndicator.setColorFilter(GetPropertiesApp.getTextNormal());
        imgIndicator.setImageDrawable(getResources().getDrawable(getDrawable()));
    }
}
