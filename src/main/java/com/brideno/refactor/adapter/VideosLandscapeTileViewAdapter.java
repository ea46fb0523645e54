/*
 * Shows tab items as landscape tiles with the title drawn in white over the thumbnail. The holder
 * binds its thumbnail, loading indicator, running-time label, lock symbol, main container and
 * title to this layout's ids, then bind runs the shared preview, image, lock and coming-soon setup
 * from the base holder.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

public class VideosLandscapeTileViewAdapter extends BaseTabItemCollectionOrVideoAdapter {
     VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth){
        super(inflater, tab, roundButtonWidth);
        heightImage = 0;
    }

     VideosLandscapeTileViewAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler handler){
        super(inflater, tab, roundButtonWidth,handler);
        // Set after super, so 0 replaces the base constructor's heightImage in both constructors.
        heightImage = 0;
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {return R.layout.item_landscape_tile_view;}

    @Override
    public String getTemplateName() {return "Videos (Landscape Tile View)";}

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {
        public TabItemViewHolder(View itemView) {
            super(itemView);

            // All base holder view fields are reassigned to this layout's ids after super, so the
            // shared setup methods act on these views.
            this.thumbnailImage = itemView.findViewById(R.id.thumbnail);
            this.loadingIcon = itemView.findViewById(R.id.loading_indicator);
            this.labelRunningTime = itemView.findViewById(R.id.labelRunningTime);
            this.symbolLock = itemView.findViewById(R.id.symbol_lock);
            mainRL = itemView.findViewById(R.id.main_constraint);
            this.textView = itemView.findViewById(R.id.title_item);

            FontHandler.setupFont(this.textView, 5);
            // White is fixed here once and not changed per bind.
            this.textView.setTextColor(Color.WHITE);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            // Loads the "medium" thumbnail; this layout's bind does not call
            // setupLabelRunningTime, so the running-time label is left to the base holder.
            showImageItem(itemView.getContext(), data.getThumbnailURI("medium"), thumbnailImage);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }
    }
}
