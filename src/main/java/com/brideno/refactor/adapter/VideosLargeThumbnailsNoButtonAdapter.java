/*
 * Shows tab items as large thumbnails with a go-to arrow icon and no action button. The holder
 * sets up the label and title lines once at creation; each bind tints the arrow with the app text
 * color, then runs the shared preview, running-time, image, lock and coming-soon setup.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsNoButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {
     VideosLargeThumbnailsNoButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth){
        super(inflater, tab, roundButtonWidth);
    }

     VideosLargeThumbnailsNoButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler handler){
        super(inflater, tab, roundButtonWidth,handler);
    }


    @Override
    public BaseHolder onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {return R.layout.item_video_large_thumbnail_no_button;}

    @Override
    public String getTemplateName() {return "Videos (Large Thumbnails No Button)";}

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder{

        private ImageView icGoTo;
        TabItemViewHolder(View itemView) {
            super(itemView);

            // Arrow icon specific to this layout, tinted in bind.
            icGoTo = itemView.findViewById(R.id.ic_go_to);

            setupNewDesignLabelRunningTime();
            // Label style and title line settings are applied once per holder, not on each bind.
            setupLinesForTextView();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            // The tint is read from GetPropertiesApp on every bind, so a changed text color
            // reaches rows as they are rebound.
            icGoTo.setColorFilter(GetPropertiesApp.getColorText());

            setupPreviewButton(data);
            setupLabelRunningTime(data);
            // Uses the "medium" thumbnail size.
            String imageUrl = data.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), imageUrl, thumbnailImage);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }

        @Override
        public void event() {
            super.event();
        }
    }
}
