/*
 * Binds tab items into carousel pages, each showing a title below a rounded, center-cropped
 * thumbnail. The adapter supplies the page layout and template name. Its inner holder sets the
 * title font and the running-time frame once, when it is created. On every bind it then refreshes
 * the running time, lock icon, thumbnail, coming-soon state and preview button.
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

public class CarouselTitleBelowItemAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public CarouselTitleBelowItemAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        super(inflater, tab, roundButtonWidth);
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_child_kajabi_carousel_view_pager;
    }

    @Override
    public String getTemplateName() {
        return "Videos (Large Thumbnail Carousel - Title Below)";
    }

    class ViewHolder extends BaseTabItemViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            FontHandler.setupFont(textView, 5);
            setupLabelRunningTimeWithCornerFrame();
        }

        @Override
        public void bind(final TabItem data, int position) {
            super.bind(data, position);
            setupLabelRunningTime(data);
            
            // Stamps the owning tab's id onto the item, so later click handling that resolves the
            // tab from the item's tab id finds this tab.
            data.setTabId(tab.getTabId());
            // The lock handler may be absent; without it the lock icon is not touched here.
            if (setUpTabItem != null) {
                setUpTabItem.setupLockIcon(data, symbolLock);
            }

            showImageItem(data.getThumbnailURI("medium"));

            setupShowOrHideComingSoon(data);

            setupPreviewButton(data);
            
            // Runs after every other setup step, so the running-time label stays hidden for PDF
            // and web-view items whatever the earlier steps did to it.
            if(data.isPdfFile() || data.isWebViewCollection()){
                labelRunningTime.setVisibility(View.GONE);
            }
        }

        private void showImageItem(String imageURI) {
            // The corner radius comes from a dimension resource in pixels and is truncated to an
            // int. The holder itself listens for the load result.
            Glide.with(itemView.getContext())
                    .load(imageURI)
                    .transform(new CenterCrop(), new RoundedCorners((int) itemView.getContext().getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .listener(this)
                    .into(thumbnailImage);
        }

    }
}
