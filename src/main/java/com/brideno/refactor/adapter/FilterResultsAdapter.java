/*
 * Shows filter results as rows with small thumbnails, on top of the base collection-or-video
 * adapter. Each row's holder runs the base bind first. It then sets the preview button, a bold
 * running-time label, the medium thumbnail, the lock symbol, a hidden subtitle, the coming-soon
 * label and an app-wide background color, in that order.
 */
package com.brideno.refactor.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class FilterResultsAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

    public FilterResultsAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<TabItem> holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the layout id held by the base adapter without attaching it to the parent,
        // because the RecyclerView attaches holder views itself.
        View view = inflater.inflate(layout, parent, false);
        return new TabItemViewHolder(view);
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_small_thumbnail;
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {

        TabItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem tabItem, int position) {
            // The base bind runs first, so each step below overrides anything it set on the same
            // views.
            super.bind(tabItem, position);

            //Setup preview button
            setupPreviewButton(tabItem);

            //Setup label Running time
            setupLabelRunningTime(tabItem);

            //Setup thumbnail
            String thumbnailURI = tabItem.getThumbnailURI("medium");
            // Only the medium thumbnail is requested here; unlike the pager adapter below, there
            // is no fallback to the small size.
            showImageItemSmallThumbnail(itemView.getContext(), thumbnailURI, thumbnailImage, loadingIcon, thumbnailRL);

            //Setup Lock Symbol
            setupSymbolLock(tabItem);
            //Setup SubTitle
            setupSubTitle(tabItem);

            //Show or Remove label when coming soon
            setupShowOrHideComingSoon(tabItem);

            // Setup Background Color in Item
            if (mainRL != null) {
                // The container may be absent from this layout, so the color from app properties
                // is applied only when the view exists.
                mainRL.setBackgroundColor(GetPropertiesApp.getBackGroundColorItemCollection());
            }
        }

        @Override
        protected void setupSubTitle(TabItem tabItem) {
            // Filter results never show a subtitle, whatever the item holds.
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem tabItem) {
            super.setupLabelRunningTime(tabItem);
            // Keeps the typeface the base method left and only adds bold to it, so the base call
            // has to come first.
            labelRunningTime.setTypeface(labelRunningTime.getTypeface(), Typeface.BOLD);
        }

        @Override
        protected void setupTitleText(TabItem tabItem) {
            // Titles use the first custom font and the app highlight color instead of the base
            // title styling.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(tabItem.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getHighlightHEX());
        }

        @Override
        public void event() {
            super.event();
        }
    }
}
