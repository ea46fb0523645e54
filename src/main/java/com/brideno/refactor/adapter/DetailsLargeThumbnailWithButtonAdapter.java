/*
 * Shows collection detail items as large thumbnails with a round arrow button filled with the
 * highlight color. The adapter builds one oval drawable at construction, and every holder it
 * creates sets that same instance as its arrow background. Binds then refresh the preview button,
 * running time, medium thumbnail, lock symbol and coming-soon state.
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

public class DetailsLargeThumbnailWithButtonAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * One instance is shared by all holders of this adapter, so changing it, for example its
     * color, changes every arrow at once. The color is read only at construction and is not
     * refreshed on bind.
     */
    GradientDrawable shapeDrawable;

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        // Delegates with a null handler, so the drawable is set up in a single constructor.
        this(inflater, tab, roundButtonWidth, null);
    }

    public DetailsLargeThumbnailWithButtonAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpHandler) {
        super(inflater, tab, roundButtonWidth, setUpHandler);

        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        int color = GetPropertiesApp.getHighlightHEX();
        shapeDrawable.setColor(color);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_details_thumbnail_with_button;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Large Thumbnail With Button)";
    }


    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView arrowButton;

        TabItemViewHolder(View itemView) {
            super(itemView);
            this.arrowButton = itemView.findViewById(R.id.arrow_button);
            // Uses the adapter's shared instance rather than a new drawable for each row.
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
