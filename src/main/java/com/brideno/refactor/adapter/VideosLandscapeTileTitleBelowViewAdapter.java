/*
 * Shows tab items as landscape tiles with the title below the image, using the base
 * collection-or-video adapter for data and clicks. Each holder rebinds its loading indicator and
 * main container to this layout's ids. On bind it runs the shared preview, lock, coming-soon and
 * running-time setup, then loads the small thumbnail with Glide, center-cropped with rounded
 * corners.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.font.FontHandler;

public class VideosLandscapeTileTitleBelowViewAdapter extends BaseTabItemCollectionOrVideoAdapter {
     VideosLandscapeTileTitleBelowViewAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth){
        super(inflater, tab, roundButtonWidth);
        // Set after the super constructor returns, so 0 replaces whatever value the base
        // constructor gave heightImage; both constructors do this.
        heightImage = 0;
    }

     VideosLandscapeTileTitleBelowViewAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler handler){
        super(inflater, tab, roundButtonWidth,handler);
        heightImage = 0;
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {return R.layout.item_kajabi_landscape_tile_view;}

    @Override
    public String getTemplateName() {return "Videos (Landscape Tile View - Title Below)";}

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {
        public TabItemViewHolder(View itemView) {
            super(itemView);
            // Reassigned after super so the base holder's fields point at this layout's indicator
            // and container.
            this.loadingIcon = itemView.findViewById(R.id.loading_indicator);
            mainRL = itemView.findViewById(R.id.main_constraint);

            FontHandler.setupFont(this.textView, 5);
            // The corner-frame label style is set once here; bind only fills in the running time
            // text.
            setupLabelRunningTimeWithCornerFrame();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            setupPreviewButton(data);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
            setupLabelRunningTime(data);
            // Uses the "small" thumbnail, unlike the sibling tile layouts that request "medium".
            String imageURL = data.getThumbnailURI("small");
            // CenterCrop runs before RoundedCorners so corners are cut on the cropped image; the
            // holder itself is passed as the load listener.
            Glide.with(itemView.getContext()).load(imageURL).transform(new CenterCrop(), new RoundedCorners((int) itemView.getContext().getResources().getDimension(R.dimen.medium_corner_image_thumbnail_horizontal))).listener(this).into(thumbnailImage);
        }
    }
}
