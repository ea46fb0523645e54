/*
 * Renders tab items as large thumbnails whose title and running-time labels are drawn in white
 * over the image, next to a round arrow button. The adapter creates one oval drawable, filled with
 * the app's highlight color, and every holder uses it as its arrow button's background. Binding
 * runs the inherited bind, then sets up the preview button, label colors and running time,
 * thumbnail, lock symbol and coming-soon state, in that order.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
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

public class VideoLargeThumbnailTransparentLabelAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * All arrow buttons of this adapter share this single instance, so changing its shape or color
     * changes every button at once.
     */
    private GradientDrawable shapeDrawable = new GradientDrawable();

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth) {
        // Delegating with a null handler keeps the drawable configuration in the other constructor
        // only.
        this(inflater, tab, buttonVerticalWidth, null);
    }

    public VideoLargeThumbnailTransparentLabelAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth,
                                                      FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, buttonVerticalWidth, setUpTabItem);
        // The drawable is configured right after `super` returns, so it is ready before any holder
        // is created and uses it.
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(GetPropertiesApp.getHighlightHEX());
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }
    
    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView arrowBtn;

        TabItemViewHolder(View itemView) {
            super(itemView);
            arrowBtn = itemView.findViewById(R.id.arrow_button);
            arrowBtn.setBackground(shapeDrawable);
            setupLabelRunningTime();
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            setupPreviewButton(data);

            // Both labels are forced to white on every bind. This happens before
            // `setupLabelRunningTime`, so any color that method applies would take precedence.
            labelRunningTime.setTextColor(Color.WHITE);
            textView.setTextColor(Color.WHITE);

            setupLabelRunningTime(data);

            String url = data.getThumbnailURI("medium");
            // This uses the general image loader with only the image view, unlike the
            // small-thumbnail adapters that also pass the loading icon and container.
            showImageItem(itemView.getContext(), url, thumbnailImage);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnails_transparent_label;
    }

    @Override
    public String getTemplateName(){
        return "Videos (Large Thumbnails Transparent Label)";
    }
}
