/*
 * Supplies the pages of a feature carousel for a ViewPager. Each page is inflated from one TabItem
 * in the given list, and the page view itself is the key object handed back to the pager. Pages,
 * and any preview labels shown, are tagged with their list position, and the adapter acts as their
 * click and long-click listener. It turns a tag back into an item, then either forwards a click to
 * the setup handler or opens an up-next bottom sheet on long press. Thumbnails load through Glide
 * with rounded corners, and the stamp, preview and live-stream labels are styled from app
 * properties.
 */
package com.brideno.refactor.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.font.FontHandler;

import java.util.List;

public class PageAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The list reference is kept as given, not copied. Its indexes are the page positions and the
     * tags that the click handlers resolve.
     */
    private List<TabItem> dataTabItems;
    /**
     * May be null; then no lock icons are set and page clicks do nothing.
     */
    protected FexiableSetupTabItemHandler setUpTabItem;

    public PageAdapter(Tab tab, List<TabItem> dataTabItems, FexiableSetupTabItemHandler setUpTabItem) {
        this.setUpTabItem = setUpTabItem;
        this.dataTabItems = dataTabItems;
    }

    /**
     * Builds the page for a position: inflates it detached, fills every label, then adds it to the
     * container itself, as PagerAdapter requires, and returns the same view as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        TabItem tabItem = dataTabItems.get(position);
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_child_feature_view_pager, collection, false);
        View thumbnailRL = layout.findViewById(R.id.parent_feature_thumb);
        // Equal left and right padding, converted from dp, leaves a gap between neighbouring
        // pages.
        thumbnailRL.setPadding(LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0, LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), 0);
        final ImageView img_feature = layout.findViewById(R.id.img_feature);
        final TextView txt_feature_title = layout.findViewById(R.id.txt_feature_title);
        FontHandler.setupFont(txt_feature_title, 5);

        TextView runningTime = layout.findViewById(R.id.labelRunningTime);
        ImageView symbolLock = layout.findViewById(R.id.symbolLock);
        if (setUpTabItem != null) {
            setUpTabItem.setupLockIcon(tabItem, symbolLock);
        }

        String thumbnailURI = tabItem.getThumbnailURI("medium");
        // Falls back to the small thumbnail when there is no medium one; Config then turns the
        // chosen value into the path that is loaded.
        if (TextUtils.isEmpty(thumbnailURI)) {
            thumbnailURI = tabItem.getThumbnailURI("small");
        }
        String pathImage = Config.getThumbnailURI(thumbnailURI);
        // Placeholder background that stays visible behind the image while Glide loads.
        img_feature.setBackground(LVATabUtilities.context.getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
        // Carousel pages have no progress bar, so null is passed.
        showImageItem(pathImage, img_feature, null);
        setUpLabelRunningTime(runningTime, dataTabItems.get(position));
        TextView previewText = layout.findViewById(R.id.previewText);
        // The preview label gets the same position tag as the page, so onClick resolves either one
        // to the same item.
        if (previewText != null)
            previewText.setTag(position);
        setupPreviewButton(previewText, tabItem);
        setupLiveStreamData(layout, tabItem);
        txt_feature_title.setText(tabItem.getItemNameOrTitle());
        collection.addView(layout);
        // The tag must be the Integer position; both click handlers ignore any other tag or any
        // value outside the list.
        layout.setTag(position);
        layout.setOnClickListener(this);
        layout.setOnLongClickListener(this);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dataTabItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as the key, so identity is
        // enough.
        return view == object;
    }

    /**
     * The progress bar is optional; when given, it is shown before the request and hidden on
     * either success or failure.
     */
    public void showImageItem(final String pathImage, final ImageView img, final ProgressBar progressBar) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);

        Glide.with(LVATabUtilities.context)
                .load(pathImage)
                .transform(new RoundedCorners(LVATabUtilities.context.getResources().getDimensionPixelSize(R.dimen.radius_thumbnail)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        // Returning false from either callback leaves Glide's own handling of the
                        // target in place, so the listener only manages the progress bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(img);
    }


    @Override
    public void onClick(View view) {
        // Also receives clicks from the preview label, because it is given this listener. That
        // label is tagged with its page position, like the page view.
        if (setUpTabItem != null && view.getTag() != null) {
            final Object tag = view.getTag();
            if (tag instanceof Integer && dataTabItems != null && ((Integer) tag) < dataTabItems.size() && ((Integer) tag) >= 0) {
                final int pos = ((Integer) tag);
                final TabItem item = dataTabItems.get(pos);
                // The item's tab is looked up in LVATabUtilities.vidAppTabs by the item's tab id
                // and passed along with the item.
                if (item != null)
                    setUpTabItem.handleClickItem(item, LVATabUtilities.vidAppTabs.get(item.getTabId()));
            }
        }
    }

    /**
     * Chooses the stamp text. The label is hidden when app properties hide stamps for this kind of
     * item. For items with a video, PDFs show a localized label and others show the entry time.
     * Collections without a video show a count or text. Anything else hides the label.
     */
    private void setUpLabelRunningTime(TextView textView, TabItem tabItem) {
        if (textView != null && tabItem != null) {
            if (tabItem.isCollection()) {
                if (GetPropertiesApp.isHideItemStampsForCollection()) {
                    textView.setVisibility(View.GONE);
                    return;
                }
            } else if (GetPropertiesApp.isHideItemStampsForVideo()) {
                textView.setVisibility(View.GONE);
                return;
            }

            /*setup text running time position*/
            FontHandler.setupFont(textView, 7);

            textView.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
            // The rounded background is built per call, with a 2dp radius converted to pixels.
            shape.setCornerRadius(LVATabUtilities.dpToPx(2.0F));

            textView.setBackground(shape);

            Video video = tabItem.getVideo();
            if (video != null) {
                if (tabItem.isPdfType()) {
                    textView.setVisibility(View.VISIBLE);
                    String txtPdf = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf));
                    textView.setText(txtPdf);
                } else {
                    String timeString = video.getVideoEntryTimeText();
                    // A time of exactly "00:00" counts as none: "12:05" is shown, but "00:00" or
                    // an empty time hides the label.
                    if (!TextUtils.isEmpty(timeString) && !video.getVideoEntryTimeText().equals("00:00")) {
                        textView.setText(timeString);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            } else if (tabItem.isCollection()) { //If it's collection
                String str = null;
                // For this data source the count comes from mediaCount, with the plural label only
                // above one. For example, 3 gives "3" plus the plural label, and 1 or 0 take the
                // singular label. Other sources supply their own running text.
                if (tabItem.getDataSource().equals("Pivotshare")) {
                    if (tabItem.mediaCount > 1) { //it has more than 1 item
                        str = tabItem.mediaCount +
                                TextResourceProvider.getLabelCollectionVideos(true);
                    } else
                        str = tabItem.mediaCount +
                                TextResourceProvider.getLabelCollectionVideos(false);
                } else {
                    str = tabItem.getRunningTimeOrNumberOfItemsInSubTabs();
                }

                if (!TextUtils.isEmpty(str)) {
                    // The whole string is lowercased, including the label text.
                    textView.setText(str.toLowerCase());
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Applies the same tag checks as onClick, then opens the up-next sheet for the item's
        // child id. The sheet is shown only if a main activity exists and the sheet isn't already
        // added.
        final Object tag = view.getTag();
        if (tag instanceof Integer && dataTabItems != null && ((Integer) tag) < dataTabItems.size() && ((Integer) tag) >= 0) {
            final int pos = ((Integer) tag);
            final TabItem item = dataTabItems.get(pos);
            if (item != null) {
                BaseActionMoreBottomSheet upNextSheet = UpNextBottomSheet.instanceUpNextSheet(item.getChildId());
                if (LVATabUtilities.mainActivity != null && !upNextSheet.isAdded()) {
                    upNextSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), upNextSheet.getTag());
                }
            }
        }
        // Always consumes the long press, even when the tag is rejected and nothing opens, so the
        // view does not also fire a click.
        return true;
    }

    protected void setupPreviewButton(TextView previewLabel, final TabItem tabItem) {
        if (previewLabel != null) {
            // The label shows only for items whose child id is in the app-wide preview list; for
            // all others it is hidden.
            if (LVATabUtilities.previewItems.size() > 0 && LVATabUtilities.previewItems.contains(tabItem.getChildId())) {
                previewLabel.setVisibility(View.VISIBLE);
                GradientDrawable shape = new GradientDrawable();
                int defaultColor = Color.BLACK;
                // The highlight color is preferred, with the primary item color as the second
                // choice; black is used if both are empty.
                String colorHex = LVATabUtilities.appProperties.get("HighlightHEX");
                if (TextUtils.isEmpty(colorHex))
                    colorHex = LVATabUtilities.appProperties.get("PrimaryItemHEX");
                if (!TextUtils.isEmpty(colorHex)) {
                    try {
                        // Prefixes alpha CC (204 of 255) to the hex value, so "FF0000" becomes
                        // "#CCFF0000". Any parse failure is swallowed and the label stays black.
                        defaultColor = Color.parseColor("#CC" + colorHex);
                    } catch (Throwable ignore) {
                    }
                }
                shape.setColor(defaultColor);
                // The radius is in raw pixels, not dp, unlike the stamp background.
                shape.setCornerRadius(15);
                previewLabel.setBackground(shape);
                // Clicks on the label reach onClick through the position tag set in
                // instantiateItem.
                previewLabel.setOnClickListener(this);
                //perform add localization
                previewLabel.setText(LVATabUtilities.getLocalizedString(previewLabel.getResources().getString(R.string.preview)));
            } else {
                previewLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only live videos get a live indicator. An upcoming stream shows "LIVE: " plus its time text
     * and hides the live button. A stream that is not upcoming shows the button. Every other item
     * hides both views.
     */
    private void setupLiveStreamData(View view, TabItem tabItem) {
        if (view != null && tabItem != null) {
            TextView liveStreamText = view.findViewById(R.id.live_time_text);
            View liveStreamLabel = view.findViewById(R.id.live_button);
            if (liveStreamText != null && liveStreamLabel != null) {
                boolean isComming = false;
                if (tabItem.isVideo() && tabItem.getVideo() != null && VideoHelper.isLiveVideo(tabItem.getVideo())) {
                    long timestamp = tabItem.getVideo().getTimestampLiveStream();
                    isComming = LiveStreamTimeHelper.isComingLiveVideo(timestamp);

                    if (isComming) {
                        // setup text
                        String timeText = LiveStreamTimeHelper.getLiveStreamTimeText(timestamp);
                        // If no time text comes back, neither view's visibility changes, so both
                        // keep the state from the inflated layout.
                        if (timeText != null) {
                            liveStreamText.setVisibility(View.VISIBLE);
                            liveStreamText.setText("LIVE: " + timeText);
                            //setup font
                            FontHandler.setupFontV2(liveStreamText, 10);
                            liveStreamLabel.setVisibility(View.GONE);
                        }
                    } else {
                        liveStreamText.setVisibility(View.GONE);
                        liveStreamLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    liveStreamText.setVisibility(View.GONE);
                    liveStreamLabel.setVisibility(View.GONE);
                }
            }
        }
    }
}
