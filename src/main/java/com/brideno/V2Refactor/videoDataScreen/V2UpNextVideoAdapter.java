/*
 * RecyclerView adapter for the up-next list, which mixes section headers with video rows.
 * getItemViewType picks the holder kind from each item's isSectionHeader flag. A header row shows
 * the item's description, flattened from HTML to one line. A video row shows a title, a subtitle
 * with a duration or a PDF label, a rounded thumbnail and an optional menu icon. Row clicks open
 * either the up-next action sheet or the details screen, using the tab id given at construction.
 */
package com.brideno.V2Refactor.videoDataScreen;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.V2Refactor.base.BaseTabItemAdapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.databinding.ItemHeaderUpNextBinding;
import com.brideno.core.databinding.ItemV2UpNextBinding;
import com.brideno.helper.V2GetColorPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.video.VideoHelper;

public class V2UpNextVideoAdapter extends BaseTabItemAdapter<Video> {
    /**
     * Used only when a row is clicked, as the key into LVATabUtilities.vidAppTabs for the details
     * screen; an id missing from that map passes null.
     */
    private String tabId;

    public V2UpNextVideoAdapter(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Two arbitrary but distinct view-type values that are only compared with each other.
     */
    private static final int SECTION_HEADER_TYPE = 10001;
    private static final int NORMAL_TYPE = 10002;

    @Override
    public BaseTabItemDataBindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the header type builds a video row.
        return viewType == SECTION_HEADER_TYPE ? new HeaderViewHolder((ItemHeaderUpNextBinding) getDataBinding(R.layout.item_header_up_next, parent)) : new NormalViewHolder((ItemV2UpNextBinding) getDataBinding(R.layout.item_v2_up_next, parent));
    }

    @Override
    public int getItemViewType(int position) {
        // Each item in the list must be non-null, since its header flag is read here without a
        // check.
        if (items.get(position).isSectionHeader()) {
            return SECTION_HEADER_TYPE;
        }
        return NORMAL_TYPE;
    }

    class NormalViewHolder extends BaseTabItemAdapter.BaseTabItemDataBindingViewHolder<Video, ItemV2UpNextBinding> {
        public NormalViewHolder(ItemV2UpNextBinding dataBinding) {
            super(dataBinding);
            // The menu icon is set up once when the holder is created, not on each bind.
            setupOptionMoreImage(dataBinding.ivMenu);
        }

        @Override
        protected void onBind(Video data) {
            super.onBind(data);
            dataBinding.tvTitle.setText(data.getTitle());

            // Audio files (a name ending in .mp3, in any letter case) and posts get no subtitle.
            // Both the file name and the type must be non-null here.
            if (data.getOriginalFilename().toLowerCase().endsWith(".mp3") || data.getType().equals("post")) {
                dataBinding.tvSubtitle.setVisibility(View.GONE);
            } else {
                if (data.isPdfFile()) {
                    dataBinding.tvSubtitle.setVisibility(View.VISIBLE);
                    // Clears any duration icon left over from a recycled row before the PDF label
                    // is shown.
                    dataBinding.tvSubtitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    dataBinding.tvSubtitle.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else {
                    // An empty duration hides the subtitle in the branch below.
                    String timeMinutes = VideoHelper.getTimeMinutesV2(data);
                    if (!TextUtils.isEmpty(timeMinutes)) {
                        dataBinding.tvSubtitle.setCompoundDrawablePadding(10);
                        dataBinding.tvSubtitle.setCompoundDrawablesWithIntrinsicBounds(VideoHelper.getIconSubTitleV2(data), 0, 0, 0);
                        // getCompoundDrawables returns the left, top, right and bottom slots. Only
                        // the left slot is filled, but the loop tints every non-null slot. SRC_IN
                        // keeps the icon's shape and replaces its colour with PrimaryItemHEX.
                        Drawable[] drawables = dataBinding.tvSubtitle.getCompoundDrawables();
                        if (drawables != null && drawables.length > 0) {
                            for (Drawable drawable : drawables) {
                                if (drawable != null) {
                                    drawable.setColorFilter(new PorterDuffColorFilter(V2GetColorPropertiesApp.getColor("PrimaryItemHEX"), PorterDuff.Mode.SRC_IN));
                                }
                            }
                        }
                        dataBinding.tvSubtitle.setText(timeMinutes);
                        dataBinding.tvSubtitle.setVisibility(View.VISIBLE);
                    } else {
                        dataBinding.tvSubtitle.setVisibility(View.GONE);
                    }
                }
            }

            // Visibility is set in both branches because holders are recycled and may still carry
            // the previous row's state.
            if (data.shouldShowMoreOptions()) {
                dataBinding.ivMenu.setVisibility(View.VISIBLE);
            } else {
                dataBinding.ivMenu.setVisibility(View.GONE);
            }

            // The small thumbnail is preferred and medium is the fallback. When both are empty,
            // any pending load is cleared and ivThumb is left empty.
            String thumbURI = data.getThumbnailURI("small");
            if (TextUtils.isEmpty(thumbURI)) {
                thumbURI = data.getThumbnailURI("medium");
            }
            if (!TextUtils.isEmpty(thumbURI)) {
                dataBinding.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The corner radius dimension is truncated to whole pixels, so 8.6px becomes 8.
                Glide.with(LVATabUtilities.context).load(thumbURI).transform(new CenterCrop(), new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))).into(dataBinding.ivThumb);
            } else {
                Glide.with(LVATabUtilities.context).clear(dataBinding.ivThumb);
                dataBinding.ivThumb.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the holder is being removed, and the range check
            // also skips positions left stale by list changes.
            int position = getAdapterPosition();
            if (position >= 0 && position < items.size()) {
                Video video = items.get(position);
                // A menu click opens the up-next action sheet for the video's id. Any other click
                // on the row opens the details screen.
                if (v.getId() == R.id.ivMenu) {
                    if (video != null) {
                        TabItem videoTabItem = new TabItem();
                        videoTabItem.setChildId(video.getId());
                        videoTabItem.setType("video");
                        BaseActionMoreBottomSheet actionMoreBottomSheet = UpNextBottomSheet.instanceUpNextSheet(videoTabItem.getChildId());
                        // Without a main activity there is no fragment manager, so the sheet is
                        // not shown and the click has no effect.
                        if (LVATabUtilities.mainActivity != null) {
                            actionMoreBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), actionMoreBottomSheet.getTag());
                        }
                    }
                } else if (video != null) {
                    Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(tabId));
                }
            }
        }
    }

    class HeaderViewHolder extends BaseTabItemAdapter.BaseTabItemDataBindingViewHolder<Video, ItemHeaderUpNextBinding> {
        public HeaderViewHolder(ItemHeaderUpNextBinding dataBinding) {
            super(dataBinding);
        }

        @Override
        protected void onBind(Video data) {
            super.onBind(data);
            // A null header item leaves the view as it was.
            if (data == null) {
                return;
            }

            String description = data.getDescription();
            if (!TextUtils.isEmpty(description)) {
                Spanned result;
                result = Html.fromHtml(description);
                // The description is parsed as HTML, newlines are removed from the plain result,
                // and that text is parsed again. Paragraph breaks are therefore joined into one
                // line: two paragraphs A and B show as AB.
                String text = result.toString().replace("\n", "");
                dataBinding.titleText.setText(Html.fromHtml(text));
                dataBinding.titleText.setVisibility(View.VISIBLE);
            } else {
                dataBinding.titleText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {

        }
    }
}
