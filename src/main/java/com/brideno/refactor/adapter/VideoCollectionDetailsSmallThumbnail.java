/*
 * Renders tab items as small-thumbnail rows in a collection-details list, each with a title, a
 * running-time label and an optional overflow menu icon. `bind` first runs the inherited binding
 * and the preview-button setup. It then decides whether the menu icon shows by looking up the
 * item's child id in the shared video map, and only if no video matches, in the shared tab map.
 * Finally it loads the thumbnail and applies lock, coming-soon and subtitle state. Tapping the
 * menu icon opens an up-next bottom sheet, and every other tap goes to the inherited handler.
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

public class VideoCollectionDetailsSmallThumbnail extends BaseTabItemCollectionOrVideoAdapter {
    VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int buttonVerticalWidth) {
        super(inflater, tab, buttonVerticalWidth);
    }

    VideoCollectionDetailsSmallThumbnail(LayoutInflater inflater, Tab tab, int buttonVerticalWidth,
                                         FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, buttonVerticalWidth, setUpTabItem);

    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because the RecyclerView adds
        // the returned holder's view itself.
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
            ivMenu = itemView.findViewById(R.id.ivMenu);
            // This argument-free setup runs once when the holder is built; the per-item label
            // content is applied later by the overload called in `bind`.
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
        public void onClick(@NonNull View v) {
            if (v.getId() == R.id.ivMenu) {
                // The sheet is built for the bound item's child id. It is created even when no
                // main activity is set, and in that case it is simply never shown.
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

            setupPreviewButton(data);

            // A child id is treated as a video first and as a child tab only when no video
            // matches. If neither is found, or the match does not allow more options, the menu
            // stays hidden.
            Video itemVideo = LVATabUtilities.vidAppVideos.get(data.getChildId());
            if (itemVideo != null) {
                if (itemVideo.shouldShowMoreOptions()) {
                    // The listener is this holder, so taps reach `onClick`, which matches the
                    // `ivMenu` id. Every branch sets visibility explicitly because holders are
                    // reused, so a row that showed the menu for an earlier item must hide it now.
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

            // The medium-size thumbnail is requested. The loading icon and thumbnail container are
            // passed along with the image view to the small-thumbnail loader.
            String url = data.getThumbnailURI("medium");
            showImageItemSmallThumbnail(itemView.getContext(), url, thumbnailImage, loadingIcon, thumbnailRL);

            setupSymbolLock(data);

            setupShowOrHideComingSoon(data);

            // This runs last, and this class's override hides the subtitle whatever the data
            // holds.
            setupSubTitle(data);
        }

        @Override
        protected void setupSubTitle(TabItem data) {
            labelSubTitle.setVisibility(View.GONE);
        }

        @Override
        protected void setupLabelRunningTime(TabItem data) {
            super.setupLabelRunningTime(data);
            // The rest font is applied after the inherited setup, so it is the font that remains
            // on the label.
            FontHandler.setupFontForRest(labelRunningTime);
        }

        @Override
        protected void setupTitleText(TabItem data) {
            // The inherited title setup is not called. The title always gets the first custom font
            // and the normal text color from the app properties.
            textView.setTypeface(LVATabUtilities.getCustomFont1());
            textView.setText(data.getItemNameOrTitle());
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_collection_details_small_thumbnail;
    }

    @Override
    public String getTemplateName(){
        return "Videos (Collection Details Small Thumbnail)";
    }
}
