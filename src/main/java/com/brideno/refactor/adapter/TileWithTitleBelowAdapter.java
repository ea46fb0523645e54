/*
 * Serves the "Videos (Tile View - Title Below)" template: it inflates item_tile_with_title_below
 * and binds each item with a square thumbnail plus title, running time, preview, lock and
 * coming-soon states. The holder styles the title once when it is created. It then loads each
 * thumbnail with Glide, showing the loading icon and passing itself as the request listener.
 */
package com.brideno.refactor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class TileWithTitleBelowAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public TileWithTitleBelowAdapter(LayoutInflater inflater, Tab tab, int roundButtonHeight) {
        super(inflater, tab, roundButtonHeight);
        // Reset to 0 after the superclass constructor runs; the holder sizes the image from
        // widthImage instead.
        heightImage = 0;
    }

    public TileWithTitleBelowAdapter(LayoutInflater inflater, Tab tab, int roundButtonHeight, FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
        super(inflater, tab, roundButtonHeight, fexiableSetupTabItemHandler);
        heightImage = 0;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        View view = inflater.inflate(layout, parent, false);
        return new TabItemViewHolder(view);
    }

    @Override
    public int getLayout() {
        return R.layout.item_tile_with_title_below;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Tile View - Title Below)";
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {

        private String thumbnailUrl;

        public TabItemViewHolder(View itemView) {
            super(itemView);
            // Runs once per holder, since holders are reused across bindings.
            setupNewDesignLabelRunningTime();
            FontHandler.setupFont(textView, 6);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            textView.setBackgroundColor(GetPropertiesApp.getSecondaryElevationHEX());
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem data, int position) {
            super.bind(data, position);

            setupPreviewButton(data);
            // Uses the "medium" thumbnail, with a light grey background visible until the image
            // arrives.
            thumbnailUrl = data.getThumbnailURI("medium");
            thumbnailImage.setBackgroundColor(Color.parseColor("#dfdfdf"));
            showImageItem(itemView.getContext(), thumbnailUrl, thumbnailImage);
            setupLabelRunningTime(data);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);
        }

        @Override
        protected void showImageItem(Context context, String imageURL, ImageView imageView) {
            // loadingIcon may be absent from this layout.
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            // Setting the height to widthImage makes the tile square. Glide is bound to
            // LVATabUtilities.context rather than to the context argument.
            thumbnailImage.getLayoutParams().height = widthImage;
            Glide.with(LVATabUtilities.context).load(imageURL).listener(this).into(imageView);
        }
    }


}
