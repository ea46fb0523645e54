/*
 * An abstract list adapter whose subclasses supply only the row layout; it builds holders that
 * show tab items in a horizontal strip with a fixed-height 16:9 thumbnail loaded through Glide
 * with rounded corners. Each holder sets its title color from the dark-mode flag when created. On
 * bind it tags the item with the adapter's tab id, lets the optional handler set the lock icon,
 * loads the medium thumbnail and hides the running-time label for PDF or web-view items. Clicks go
 * to the same handler together with the tab.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public abstract class BaseChildScrollVideoItemAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {


    /**
     * Thumbnail height in pixels, set once from 135dp in the constructor; the thumbnail width is
     * derived from it.
     */
    private float heightImage = 0;

    public BaseChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
        heightImage = LVATabUtilities.dpToPx(135f);
    }


    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabItemChildScrollViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    @Override
    public abstract int getLayout();

    public class TabItemChildScrollViewHolder extends BaseTabItemViewHolder {


        public TabItemChildScrollViewHolder(View itemView) {
            super(itemView);
            // When textView is null neither branch runs. The color set here is replaced on every
            // bind by setupTitleText with GetPropertiesApp.getTextNormal().
            if (GetPropertiesApp.isDark && textView != null) {
                textView.setTextColor(LVATabUtilities.context.getResources().getColor(R.color.text_light));
            } else if (!GetPropertiesApp.isDark && textView != null) {
                textView.setTextColor(LVATabUtilities.context.getResources().getColor(R.color.text_dark));

            }
            if (thumbnailRL != null) {
                thumbnailRL.setBackground(itemView.getContext().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
            }
            setupNewDesignLabelRunningTime();
        }



        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, final int position) {
            super.bind(data, position);
            setupLabelRunningTime(data);
            // The item gets this adapter's tab id before the lock-icon handler is called.
            data.setTabId(tab.getTabId());
            if (setUpTabItem != null) {
                setUpTabItem.setupLockIcon(data, symbolLock);
            }

            showImageItem(data.getThumbnailURI("medium"));
            setupShowOrHideComingSoon(data);

            // This runs after setupLabelRunningTime, so PDF and web-view items end with the label
            // hidden whatever that call chose.
            if (data.isPdfFile() || data.isWebViewCollection()) {
                labelRunningTime.setVisibility(View.GONE);
            }
        }

        public void showImageItem(final String url) {
            if (loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            thumbnailImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Example: at 2x density, 135dp gives a height of 270px and a width of round(270 ×
            // 16/9) = 480px.
            thumbnailRL.getLayoutParams().height = Math.round(heightImage);

            // 16:9 thumbnail
            int widthImage = Math.round(heightImage * (16f / 9f));
            thumbnailRL.getLayoutParams().width = widthImage;
            // The holder is passed as the Glide request listener; the loading icon is made visible
            // before the request starts.
            Glide.with(itemView.getContext())
                    .load(url)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int) itemView.getContext().getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))
                    )
                    .listener(this).into(thumbnailImage);
        }


        @Override
        protected void setupTitleText(TabItem data) {
            super.setupTitleText(data);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            FontHandler.setupFont(textView, 8);
        }

        /**
         * A click does nothing when no handler was given to the adapter.
         */
        @Override
        protected void handleOnClickItem() {
            if (setUpTabItem != null) {
                setUpTabItem.handleClickItemFromHorizontalView((TabItem) getData(), tab);
            }
        }
    }
}
