/*
 * Adapts a list of Video objects for an "up next" RecyclerView, using two row kinds. Videos
 * flagged as section headers get a header holder, and every other video gets an item row with a
 * title, a duration or PDF label, an optional menu button and a rounded thumbnail. Tapping a row
 * calls OnItemClickListener, while tapping the menu button opens an UpNextBottomSheet for that
 * video's id. The thumbnail size is measured once from the first laid-out image view at a 16:9
 * ratio, and the adapter keeps that size for every later row.
 */
package com.brideno.core.details_video;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.viewHolder.UpNextSectionHeaderHolder;

public class UpNextAdapter extends BaseAdapter<Video, BaseHolder<Video>> {
    private OnItemClickListener listener;
    /**
     * Applied to each title when its holder is created, not on every bind.
     */
    private int textColor = 0;
    /**
     * Together with heightImage, this is the cached thumbnail size, shared by all rows; 0 means
     * not yet measured.
     */
    private int widthImage = 0;
    private int heightImage = 0;
    /**
     * Returned by getItemViewType for header videos. onCreateViewHolder compares against it, and
     * any other view type becomes a normal item row.
     */
    private static final int SECTION_HEADER_TYPE = 10001;
    int paddingItem = 0;

    public interface OnItemClickListener {
        void onItemClick(Video item, int position);
    }

    public UpNextAdapter(LayoutInflater inflater, int textColor, OnItemClickListener listener) {
        super(inflater);
        this.textColor = textColor;
        this.listener = listener;
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    @Override
    public BaseHolder<Video> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row kinds are chosen only by whether the value equals SECTION_HEADER_TYPE.
        if (viewType == SECTION_HEADER_TYPE) {
            return new UpNextSectionHeaderHolder(inflater.inflate(R.layout.item_section_header, parent, false), "Videos (Large Thumbnails No Button)", null);
        } else {
            return new ViewHolder(inflater.inflate(R.layout.layout_item_up_next, parent, false));
        }
    }

    class ViewHolder extends BaseHolder<Video> implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvDuration;
        public ImageView ivThumb;
        public ImageView ivMenu;
        private TextView comingSoon;

        public ViewHolder(View view) {
            super(view);

            tvTitle = view.findViewById(R.id.tvTitle);
            tvTitle.setTextColor(textColor);
            FontHandler.setupFont(tvTitle, 5);

            tvDuration = view.findViewById(R.id.tvDuration);
            tvDuration.setTextColor(Color.WHITE);
            tvDuration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            tvDuration.setTypeface(LVATabUtilities.getCustomFont2());
            ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
            ivMenu = (ImageView) view.findViewById(R.id.ivMenu);
            comingSoon = view.findViewById(R.id.coming_soon);

            // Whole-row taps are wired here, once per holder; the menu button is wired in bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final Video item, int position) {
            tvTitle.setText(item.getTitle());
            // The duration label is hidden for filenames ending in ".mp3" in any letter case, and
            // for the "post" type. PDFs show a localized PDF label. Other items show the entry
            // time text, or hide the label when that text is empty.
            if (item.getOriginalFilename().toLowerCase().endsWith(".mp3") || item.getType().equals("post")) {
                tvDuration.setVisibility(View.GONE);
            } else {
                if (item.isPdfFile()) {
                    tvDuration.setVisibility(View.VISIBLE);
                    tvDuration.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else {
                    final String timeText = item.getVideoEntryTimeText();
                    if (!TextUtils.isEmpty(timeText)) {
                        tvDuration.setText(timeText);
                        tvDuration.setVisibility(View.VISIBLE);
                    } else {
                        tvDuration.setVisibility(View.GONE);
                    }
                }
            }

            // Both branches set visibility because holders are reused, so a hidden menu must not
            // stay visible from an earlier item.
            if (item.shouldShowMoreOptions()) {
                ivMenu.setColorFilter(GetPropertiesApp.getIconColor());
                ivMenu.setOnClickListener(this);
                ivMenu.setVisibility(View.VISIBLE);
            } else {
                ivMenu.setVisibility(View.GONE);
            }

            // The medium thumbnail is preferred. The small one is loaded otherwise, even if it is
            // also empty.
            String medium = item.getThumbnailURI("medium");
            if (!TextUtils.isEmpty(medium)) {
                showImageItem(medium, ivThumb);
            } else {
                String small = item.getThumbnailURI("small");
                showImageItem(small, ivThumb);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be negative while the layout is changing, so the range check
            // keeps dataSource.get from being called with a bad index.
            int position = getAdapterPosition();
            if (position >= 0 && position < dataSource.size()) {
                Video item = dataSource.get(position);

                // One handler serves both the row and the menu button, and they are told apart by
                // view id. The menu branch returns early, so a menu tap never also fires
                // onItemClick.
                if (view.getId() == R.id.ivMenu) {
                    if (item == null) return;

                    // Of the TabItem built here, only its child id is passed on to the bottom
                    // sheet.
                    TabItem tabItem = new TabItem();
                    tabItem.setChildId(item.getId());
                    tabItem.setType("video");

                    BaseActionMoreBottomSheet bottomSheet = UpNextBottomSheet.instanceUpNextSheet(tabItem.getChildId());
                    // The sheet is only shown when the main activity is available to supply a
                    // fragment manager.
                    if (LVATabUtilities.mainActivity != null) {
                        bottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), bottomSheet.getTag());
                    }
                    return;
                }

                if (item == null) return;
                if (listener != null) {
                    listener.onItemClick(item, position);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are detected per video. Everything else keeps the base adapter's view type.
        Video video = dataSource.get(position);
        if (video.isSectionHeader()) {
            return SECTION_HEADER_TYPE;
        }
        return super.getItemViewType(position);
    }

    /**
     * When nothing is cached and the view is not laid out yet (width 0), a one-time pre-draw
     * listener is registered. It removes itself, then calls this method again once the view has a
     * size.
     */
    public void showImageItem(final String url, final ImageView imageView) {
        if (widthImage == 0 && imageView.getWidth() == 0) {
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    showImageItem(url, imageView);
                    return true;
                }
            });
        } else {
            //16/9 => widthImage/heightImage
            if (widthImage == 0) {
                // Only the first measured width is kept, and later rows reuse it even if their own
                // width differs. For example, a width of 320 gives a height of 320 * 9 / 16 = 180.
                widthImage = (int) imageView.getWidth();
                heightImage = (widthImage * 9) / 16;
            }

            if (heightImage != 0) {
                // A minimum height is only set above 73 px. For example, a width of 128 gives a
                // height of 72, so no minimum is set.
                if (heightImage > 73)
                    imageView.setMinimumHeight(heightImage);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide center-crops first and then rounds the corners, so the rounding applies to the
            // cropped image. The corner radius comes from a dimension resource.
            Glide.with(LVATabUtilities.context)
                    .load(url)
                    .transform(new CenterCrop(),
                            new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal)))
                    .into(imageView);
        }
    }

}
