/*
 * Shows collection detail items as large thumbnails with a go-to arrow icon. Each holder finds the
 * arrow and sets up the newer running-time label once, when it is created. Every bind then tints
 * the arrow with the app text color and refreshes the preview button, running time, medium
 * thumbnail, lock symbol and coming-soon state. The adapter can be built with or without a click
 * handler.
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

public class DetailsLargeThumbnailNoButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {

    /**
     * Leaves the handler to the parent's three-argument constructor; the factory uses the
     * four-argument one.
     */
    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    public DetailsLargeThumbnailNoButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpHandler) {
        super(inflater, tab, roundButtonWidth, setUpHandler);
    }

    @Override
    public BaseHolder onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_details_large_thumbnail_no_button;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Large Thumbnail No Button)";
    }


    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView icGoTo;

        TabItemViewHolder(View itemView) {
            super(itemView);
            icGoTo = itemView.findViewById(R.id.ic_go_to);

            setupNewDesignLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            // The tint is read and applied on every bind, so recycled rows pick up the current
            // text color.
            icGoTo.setColorFilter(GetPropertiesApp.getColorText());

            setupPreviewButton(data);
            
            setupLabelRunningTime(data);

            // "medium" selects which thumbnail size the item returns.
            final String thumbnailURI = data.getThumbnailURI("medium");
            showImageItem(itemView.getContext(), thumbnailURI, thumbnailImage);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);
        }

        @Override
        public void event() {
            super.event();
        }
    }

}
