/*
 * Shows tab items as large thumbnails with the title on top. The holder prepares the running-time
 * label once at creation; each bind paints the title background with the app highlight color, then
 * runs the shared preview, running-time, image, lock and coming-soon setup with the medium
 * thumbnail.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsTopTitleAdapter extends BaseTabItemCollectionOrVideoAdapter {
     VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth){
        super(inflater, tab, roundButtonWidth);
    }

     VideosLargeThumbnailsTopTitleAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler handler){
        super(inflater, tab, roundButtonWidth,handler);
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {return R.layout.item_video_large_thumbnails_top_title;}

    @Override
    public String getTemplateName() {return "Videos (Large Thumbnails Top Title)";}

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {
        public TabItemViewHolder(View itemView) {
            super(itemView);

            // The no-argument form styles the label once per holder; bind calls the data form to
            // fill it for each item.
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            // Background is set on each bind from the current highlight color.
            textView.setBackgroundColor(GetPropertiesApp.getHighlightHEX());

            setupPreviewButton(data);
            setupLabelRunningTime(data);
            String imageUrl = data.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), imageUrl, thumbnailImage);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }
    }
}
