/*
 * Renders tab items as small-thumbnail rows with a title, a running-time label and an optional
 * overflow menu icon. `bind` runs the inherited binding and then decides the menu icon's
 * visibility. It checks the item's child id against the shared video map first, and against the
 * shared tab map only when no video matches. It then loads the thumbnail and sets lock,
 * coming-soon and subtitle state. A tap on the menu icon opens an up-next bottom sheet, and other
 * taps go to the inherited click handler.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;

public class VideoSmallThumbnailsAdapter extends BaseTabItemCollectionOrVideoAdapter {
    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth) {
        super(inflater, tab, buttonVerticalWidth);
    }

    public VideoSmallThumbnailsAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth,
                                       FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, buttonVerticalWidth, setUpTabItem);

    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent; the RecyclerView attaches the holder's view
        // itself.
        return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }
    
    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private ImageView ivMenu;

        TabItemViewHolder(View itemView) {
            super(itemView);
            // The argument-free running-time setup runs at construction, before the menu view is
            // looked up. Per-item label content comes later from the overload called in `bind`.
            setupLabelRunningTime();
            ivMenu = itemView.findViewById(R.id.ivMenu);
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
        public void onClick(@NonNull View v) {
            if (v.getId() == R.id.ivMenu) {
                // The sheet is created for the bound item's child id, but it is only shown when a
                // main activity is available to supply a fragment manager.
                final BaseActionMoreBottomSheet upNextBottomSheet = UpNextBottomSheet.instanceUpNextSheet(getData().getChildId());
                if (LVATabUtilities.mainActivity != null) {
                    upNextBottomSheet.show(
                            LVATabUtilities.mainActivity.getSupportFragmentManager(), upNextBottomSheet.getTag()
                    );
                }
            } else {
                super.onClick(v);
            }
        }



        @Override
        public void bind(final TabItem data, final int position) {
            super.bind(data, position);

            // A video match decides the menu on its own. The tab map is consulted only when there
            // is no video for this id, and a missing tab hides the menu.
            Video itemVideo = LVATabUtilities.vidAppVideos.get(data.getChildId());
            if (itemVideo != null) {
                if (itemVideo.shouldShowMoreOptions()) {
                    // Clicks route back to this holder's `onClick`. Visibility is set in every
                    // branch because a reused holder may still show the menu from a previous item.
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    ivMenu.setVisibility(View.GONE);
                }
            } else {
                Tab childTab = LVATabUtilities.vidAppTabs.get(data.getChildId());
                if (childTab != null && childTab.shouldShowMoreOptions()) {
                    ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                    ivMenu.setOnClickListener(this);
                    ivMenu.setVisibility(View.VISIBLE);
                } else {
                    ivMenu.setVisibility(View.GONE);
                }
            }

            setupLabelRunningTime(data);

            String url = data.getThumbnailURI("medium");
            // Requests the medium-size thumbnail and hands the loading icon and container to the
            // small-thumbnail loader with the image view.
            showImageItemSmallThumbnail(itemView.getContext(), url, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);

            // This is called last, and the override below hides the subtitle for every item.
            setupSubTitle(data);
        }

        @Override
        protected void setupSubTitle(TabItem data) {
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem data) {
            super.setupLabelRunningTime(data);
            // The rest font is set after the inherited setup, so it is the one that stays on the
            // label.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // The title view may be absent from the layout, in which case title setup is skipped
            // entirely.
            if (textView == null) {
                return;
            }
            // The inherited title setup is not called. Font, text and the normal text color are
            // all set here.
            FontHandler.setupFontForRest(textView);
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_new_video_small_thumbnails;
    }

    @Override
    public String getTemplateName(){
        return "Videos (Small Thumbnails)";
    }
}
