/*
 * Supplies BaseTabItemCollectionOrVideoAdapter with a layout, a template name and a view holder.
 * Each TabItemViewHolder finds the thumbnail once and sets up the running-time label and text
 * lines at creation; on every bind, after the base bind, it fills the subtitle, preview button,
 * running time, medium thumbnail, lock symbol and coming-soon state.
 */
package com.brideno.core.video_tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.BaseCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.BaseTabItemCollectionOrVideoAdapter;

/**
 * Default list of a tab's items for templates that have no adapter of their own: one large
 * thumbnail per row with title, subtitle, running time, lock, preview and coming-soon labels.
 * Taps go through the adapter's default tab-item handler.
 */
public class CollectionOrVideoAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public CollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to parent, as RecyclerView requires.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_video_large_thumbnail_no_button;
    }

    @Override
    public String getTemplateName() {
        // Empty string, never null, when the tab or its template name is missing.
        return tab != null && tab.getTemplateName() != null ? tab.getTemplateName() : "";
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {
        private final ImageView thumbnail;

        TabItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnailImage);
            setupNewDesignLabelRunningTime();
            setupLinesForTextView();
        }

        @Override
        public View getImageView() {
            // Gives the base holder the thumbnail as the item's image view.
            return thumbnail;
        }

        @Override
        public void bind(TabItem data, int position) {
            // The base bind runs first; every part is set again on each bind because a recycled
            // holder still shows the previous item.
            super.bind(data, position);
            setupSubTitle(data);
            setupPreviewButton(data);
            setupLabelRunningTime(data);
            showImageItem(itemView.getContext(), data.getThumbnailURI("medium"), thumbnail);
            setupSymbolLock(data);
            setupShowOrHideComingSoon(data);
        }
    }
}
