/*
 * Lists the non-video items of a collection's details in the small-thumbnail style, with a bold
 * title in the app text color and no subtitle. setDataSource filters the incoming list before
 * handing it to the parent adapter. The inner holder overrides the title, running-time and
 * subtitle setup methods, so bind uses these versions. It also supplies the thumbnail as its image
 * view.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public class CollectionDetailsDescriptionDropdownAdapter extends VideoSmallThumbnailsAdapter {

    public CollectionDetailsDescriptionDropdownAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // The type match is exact and case-sensitive, so only items of type "video" are dropped;
        // for example, [video, collection, Video] keeps collection and Video. A null list becomes
        // an empty one, so the parent always receives a list.
        List<TabItem> filtedDataSource = new ArrayList<>();
        if (dataSource != null) {
            for (TabItem tabItem : dataSource) {
                if (!tabItem.getType().equals("video")) {
                    filtedDataSource.add(tabItem);
                }
            }
        }

        super.setDataSource(filtedDataSource);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_overview_workout;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        TabItemViewHolder(View itemView) {
            super(itemView);
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        protected void setupLabelRunningTime(TabItem tabItem) {
            super.setupLabelRunningTime(tabItem);
            // The font is applied after the parent's setup, so this font is the one that stays on
            // the label.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            FontHandler.setupFontForRest(textView);
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getColorText());
            // Bold is set last and built on the current typeface, so the family chosen by the font
            // helper above is kept and only the style changes.
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            setupLabelRunningTime(data);

            final String thumbnailURI = data.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), thumbnailURI, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);

            setupSubTitle(data);
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            // The subtitle is hidden for every item, whatever its content.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void event() {
            super.event();
        }
    }

}
