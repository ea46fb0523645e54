/*
 * Shows tab items as large thumbnails with a round arrow button. The adapter builds one oval
 * GradientDrawable in the highlight color, and every holder uses it as its arrow button
 * background. Each bind runs the shared preview, running-time, image, lock and coming-soon setup
 * with the medium thumbnail.
 */
package com.brideno.refactor.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;

public class VideosLargeThumbnailsWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * A single drawable is shared by all arrow buttons of this adapter, so changing its color or
     * shape changes every row at once.
     */
    private GradientDrawable shapeDrawable = new GradientDrawable();
     VideosLargeThumbnailsWithButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth){
        // Delegates to the four-argument constructor with a null handler so the drawable is set up
        // for both constructors.
        this(inflater, tab, roundButtonWidth, null);
    }

     VideosLargeThumbnailsWithButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler handler){
        super(inflater, tab, roundButtonWidth, handler);
        shapeDrawable.setShape(GradientDrawable.OVAL);
        // The highlight color is read once when the adapter is built; rows bound later do not pick
        // up a changed color.
        shapeDrawable.setColor((GetPropertiesApp.getHighlightHEX()));
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {return R.layout.item_video_large_thumbnail_with_button;}

    @Override
    public String getTemplateName() {return "Videos (Large Thumbnails With Button)";}

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {

        private ImageView arrowButton;
        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowButton = itemView.findViewById(R.id.arrow_button);
            // Background is set once at holder creation, not on each bind.
            arrowButton.setBackground(shapeDrawable);
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            setupLabelRunningTime(data);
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
