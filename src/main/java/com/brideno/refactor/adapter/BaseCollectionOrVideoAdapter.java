/*
 * Base RecyclerView adapter whose cells show tab items, either videos or collections, in a grid or
 * a list. The constructor chooses a click handler, works out the column count from screen
 * resources and the tab's template, and derives the thumbnail width from the screen size and that
 * count. The nested holder reads these adapter fields (padding, widthImage, labelFontSize, fonts,
 * recyclerView, setUpTabItem, tab) each time it binds or handles a click. bind itself runs only
 * the empty-video check, the live-stream badge and the title; the other protected setup helpers
 * are not called from bind and have to be invoked separately, for example from an override of
 * setupView. Clicks go to a preview player, a coming-soon dialog or the handler's handleClickItem;
 * long presses open a bottom sheet, and Glide loads report back to the holder so it can hide the
 * spinner.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lesweat.R;
import com.brideno.config.TabConfig;
import com.brideno.core.Feature;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DataProvider;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.BaseActionMoreBottomSheet;
import com.brideno.refactor.customView.CollectionBottomSheet;
import com.brideno.refactor.customView.UpNextBottomSheet;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.live.LiveStreamTimeHelper;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.tablet.UtilityTablet;

public abstract class BaseCollectionOrVideoAdapter<T, BH extends BaseHolder> extends BaseAdapter<T, BH> {

    /**
     * Default handler, used when the constructor receives null: updateAdapter refreshes this
     * adapter, and share-carousel clicks do nothing.
     */
    public class SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler {

        @Override
        public void updateAdapter() {
            // Goes through customNotifyDataSetChanged, so the refresh takes the
            // notifyDataChangedWithoutCrashing path.
            customNotifyDataSetChanged();
        }

        @Override
        public void onPivotShareCarouselItemClick(Feature feature, ViewGroup root, Tab tab) {

        }

    }

    /**
     * Holder for one TabItem cell. It is its own click, long-click and Glide listener, so every
     * wired view ends up in onClick or onLongClick, and every image load ends up in onLoadFailed
     * or onResourceReady.
     */
    public class BaseTabItemViewHolder extends BaseHolder<TabItem> implements RequestListener<Drawable>, View.OnClickListener, View.OnLongClickListener  {

        public BaseTabItemViewHolder(View iv) {
            super(iv);

            mainRL = (ViewGroup) iv.findViewById(R.id.mainRelativeLayout);
            // When padding is positive, mainRL must exist and carry
            // GridLayoutManager.LayoutParams, or the cast or the call throws. Only the left and
            // right margins change; the top and bottom margins are kept.
            if (padding > 0) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) mainRL.getLayoutParams();
                params.setMargins(padding, params.topMargin, padding, params.bottomMargin);
            }

            addGoButtonRL = (RelativeLayout) iv.findViewById(R.id.symbolImage);
            preview = (TextView) iv.findViewById(R.id.previewText);
            textView = (TextView) iv.findViewById(R.id.labelTextView);
            labelRunningTime = (TextView) iv.findViewById(R.id.labelRunningTime);
            labelSubTitle = (TextView) iv.findViewById(R.id.labelSubTitle);
            thumbnailImage = (ImageView) iv.findViewById(R.id.thumbnailImage);
            symbolLock = iv.findViewById(R.id.symbolLock);

            loadingIcon = (ProgressBar) iv.findViewById(R.id.loadingIcon);
            thumbnailRL = iv.findViewById(R.id.thumbnailRL);

            // Any of these views may be missing from a given layout, which is why each use below
            // checks for null first.
            if(textView != null) {
                FontHandler.setupFont(textView, 5);
                textView.setTextColor(GetPropertiesApp.getTextNormal());
            }

            comingSoon = iv.findViewById(R.id.coming_soon);

            if (comingSoon != null) {
                comingSoon.setOnClickListener(this);
            }

            if (mainRL != null) {
                mainRL.setOnClickListener(this);
            }

            // The root always gets clicks. thumbnailRL is preferred and thumbnailImage is only the
            // fallback, so a long press works only on that thumbnail area.
            iv.setOnClickListener (this);
            if(thumbnailRL != null){
                thumbnailRL.setOnLongClickListener(this);
                thumbnailRL.setOnClickListener(this);
            }else if(thumbnailImage != null) {
                thumbnailImage.setOnLongClickListener(this);
                thumbnailImage.setOnClickListener(this);
            }
        }

        @Deprecated
        public void setupLabelRunningTime() {

            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(Color.WHITE);
                labelRunningTime.setTypeface(customFont2);
                // The cast truncates toward zero: the default labelFontSize of 18 gives 9 dip, and
                // an odd size such as 19 gives 9 as well.
                int fontSize = (int) (labelFontSize * 0.5);
                labelRunningTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            }
        }

        public void setupNewDesignLabelRunningTime(){
            if (labelRunningTime != null) {
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFont(labelRunningTime, 7);
            }
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);

            // The comparison is case-sensitive, and getType must not return null. An empty global
            // video map only notifies the handler; binding still continues.
            if(data.getType().equals("video") && LVATabUtilities.vidAppVideos.size() == 0 && setUpTabItem != null) {
                setUpTabItem.onErrorNullVideo();
            }

            setupLiveStreamData(data);
            setupView(data);
        }

        protected void setupView(TabItem data) {
            setupTitleText(data);
        }

        /**
         * Live badges: for a live video whose start is still ahead, it shows "LIVE: " plus the
         * time and hides the button; for a live video already running, it shows only the button;
         * for anything else, it hides both. Both views are looked up again on every bind.
         */
        private void setupLiveStreamData(TabItem data) {
            TextView live_time_text = itemView.findViewById(R.id.live_time_text);
            View live_button = itemView.findViewById(R.id.live_button);

            if(live_time_text != null && live_button != null) {

                if(data.isVideo()) {
                    Video vl = data.getVideo();
                    if (vl != null && VideoHelper.isLiveVideo(vl)) {
                        String live_time = null;
                        if (LiveStreamTimeHelper.isComingLiveVideo(vl.getTimestampLiveStream())) {
                            live_time = LiveStreamTimeHelper.getLiveStreamTimeText(vl.getTimestampLiveStream());
                            if (live_time != null) {
                                live_time_text.setVisibility(View.VISIBLE);
                                live_time_text.setText("LIVE: " + live_time);
                                FontHandler.setupFontV2(live_time_text, 10);
                                live_button.setVisibility(View.GONE);
                            }
                        } else {
                            live_time_text.setVisibility(View.GONE);
                            live_button.setVisibility(View.VISIBLE);
                        }
                        // Returns early so the reset below does not override the visibility that
                        // was just chosen for a live video.
                        return;
                    }
                }
                live_time_text.setVisibility(View.GONE);
                live_button.setVisibility(View.GONE);
            }
        }

        protected void setupTitleText(TabItem data) {
            if(textView == null) {
                return;
            }

            // getItemNameOrTitle must not be null. An empty title collapses the view, and the
            // visibility is set on every bind because holders are recycled.
            if(data.getItemNameOrTitle().equals("")) {
                textView.setVisibility(View.GONE);
                return;
            }
            textView.setVisibility(View.VISIBLE);
            textView.setText(data.getItemNameOrTitle());
        }

        // region PREVIEW BUTTON
        protected void setupPreviewButton(final TabItem data) {
            if(preview != null) {
                // The button appears only when the item's child id is in previewItems; otherwise
                // it is hidden.
                if(
                        LVATabUtilities.previewItems.size() > 0 &&
                                LVATabUtilities.previewItems.contains(data.getChildId())
                        ) {

                    preview.setVisibility(View.VISIBLE);

                    GradientDrawable buttonGradient = new GradientDrawable();
                    int buttonColor = Color.BLACK;
                    // HighlightHEX takes priority and PrimaryItemHEX is the fallback. The "#CC"
                    // prefix adds an alpha of 204/255 (about 80%), so a value such as "FF0000"
                    // becomes "#CCFF0000". If parsing fails, the color stays black.
                    String primaryItemHEX = LVATabUtilities.appProperties.get("HighlightHEX");
                    if (TextUtils.isEmpty(primaryItemHEX)) {
                        primaryItemHEX = LVATabUtilities.appProperties.get("PrimaryItemHEX");
                    }
                    if (!TextUtils.isEmpty(primaryItemHEX)) {
                        try {
                            buttonColor = Color.parseColor("#CC" + primaryItemHEX);
                        } catch (Throwable ignored) {}
                    }
                    buttonGradient.setColor(buttonColor);
                    // GradientDrawable takes the radius in pixels, so the rounding looks smaller
                    // on denser screens.
                    buttonGradient.setCornerRadius(15);
                    preview.setBackground(buttonGradient);
                    preview.setOnClickListener(this);
                    preview.setText(LVATabUtilities.getLocalizedString(preview.getResources().getString(R.string.preview)));
                } else {
                    preview.setVisibility(View.GONE);
                }
            }
        }
        // endregion

        @Override
        public void onClick(View view) {
            // Order of dispatch: the preview button is checked first. After that, a visible
            // coming-soon label turns a click on any other wired view into the dialog. Only when
            // neither applies is the item click handled.
            if(view.getId() == R.id.previewText) {
                if(LVATabUtilities.vidAppVideos.size() > 0) {
                    Video previewVideo = null;
                    //Get the preview video from the tab
                    if(getData() != null) {
                        // Looks for the preview in two places, both keyed by the item's child id:
                        // first the tab's preview video, then, if that yields nothing, the video
                        // entry's preview.
                        Tab tab = LVATabUtilities.vidAppTabs.get(getData().getChildId());
                        if(tab != null) {
                            previewVideo = tab.getPreviewVideo();
                        }
                    }
                    //If is nil then get the preview video from the video music item
                    if(previewVideo == null && getData() != null) {
                        Video video = LVATabUtilities.vidAppVideos.get(getData().getChildId());
                        if(video != null) {
                            previewVideo = video.getPreviewVideo();
                        }
                    }
                    if(previewVideo != null) {
                        Log.e("VIDAPP", "Preview VideoId is " + previewVideo.getVideoId());
                        Utilities.playVideo(previewVideo, "0");
                    }
                    else {
                        // Reached when neither the tab nor the video has a preview, or when
                        // getData is null.
                        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.video_can_not_preview)), Toast.LENGTH_SHORT).show();
                    }
                }
                else if(setUpTabItem != null) {
                    // With no videos loaded at all, the handler receives the same error callback
                    // that bind uses.
                    setUpTabItem.onErrorNullVideo();
                }
            } else if (comingSoon != null && comingSoon.getVisibility() == View.VISIBLE){
                // The dialog is built on LVATabUtilities.mainActivity, which must be non-null
                // here. Its only button just cancels the dialog.
                new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                        .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.easy_tiger)))
                        .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.this_content_not_available)))
                        .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                }).show();
            } else {
                handleOnClickItem();
            }
        }

        protected void handleOnClickItem() {
            if(setUpTabItem != null) {
                // Passes the adapter's current tab, which setTab may have replaced since the
                // adapter was constructed.
                setUpTabItem.handleClickItem((TabItem)getData(), tab);
            }
        }

        protected boolean hasSetUpLabelRunningTime(TabItem data) {
            // matches needs the whole string to match, so this is false only for "tab" or
            // "collection" after lowercasing. For example, "Collection" gives false and "video"
            // gives true.
            return !data.getType().toLowerCase().matches("tab|collection");
        }

        protected void setupLabelRunningTime(TabItem data) {
            if(labelRunningTime != null && data != null) {
                String runningTime;
                if(data.getDataSource().equals("Pivotshare")) {
                    if (data.mediaCount > 1)
                        runningTime = data.mediaCount + " ITEMS";
                    else
                        runningTime = data.mediaCount + " ITEM";
                } else if (data.getType().equals("video")) {
                    String videoId = data.getChildId();
                    // The global video map's time text takes priority over the item's own copy,
                    // which is used only when the video is not in the map.
                    Video video = LVATabUtilities.vidAppVideos.get(videoId);
                    if(video != null) {
                        runningTime = video.getVideoEntryTimeText();
                    } else {
                        runningTime = data.getVideoEntryTimeText();
                    }
                } else
                    runningTime = data.getRunningTimeOrNumberOfItemsInSubTabs();

                Log.d("VIDAPP", "setupLabelRunningTime: " + runningTime);

                // The hide flags are checked before the PDF and PNG labels, so a hidden stamp wins
                // even for those types. Collections are hidden by their own flag or when they are
                // web-view collections; all other items are hidden by the video flag.
                if(data.isCollection()) {
                    if(GetPropertiesApp.isHideItemStampsForCollection() || data.isWebViewCollection()) {
                        labelRunningTime.setVisibility(View.GONE);
                        return;
                    }
                } else if(GetPropertiesApp.isHideItemStampsForVideo()) {
                    labelRunningTime.setVisibility(View.GONE);
                    return;
                }

                if (data.isPdfType()) {
                    // The PDF and PNG labels are shown as localized, without the lowercasing
                    // applied to running times.
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.pdf)));
                } else if (data.isPngType()) {
                    labelRunningTime.setVisibility(View.VISIBLE);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.png)));
                } else if(!TextUtils.isEmpty(runningTime)) {
                    labelRunningTime.setText(runningTime.toLowerCase());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else
                    labelRunningTime.setVisibility(View.GONE);
            }
        }

        TextView preview;
        ImageView symbolLock;

        /**
         * Alternative label style: white text over a rounded rectangle that uses the timestamp
         * background color and the corner_meta_data radius.
         */
        public void setupLabelRunningTimeWithCornerFrame() {
            if (labelRunningTime != null) {
                FontHandler.setupFont(labelRunningTime, 7);
                labelRunningTime.setTextColor(Color.WHITE);

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(labelRunningTime.getResources().getColor(R.color.default_background_timestamps));
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(LVATabUtilities.context.getResources().getDimension(R.dimen.corner_meta_data));
                labelRunningTime.setBackground(gradientDrawable);
            }
        }

        // Shows the coming-soon label for items the data provider marks as not yet available.
        protected void setupShowOrHideComingSoon(TabItem data) {
            TextView comingSoonTV = itemView.findViewById(R.id.coming_soon);
            if (comingSoonTV != null && data != null) {
                // Showing the label also changes click behaviour, because onClick checks
                // comingSoon's visibility and opens the dialog instead of the item.
                if (DataProvider.getProvider().isSetContainItemId(data.getChildId())) {
                    comingSoonTV.setVisibility(View.VISIBLE);
                    comingSoonTV.setTypeface(LVATabUtilities.getCustomFont1());
                    comingSoonTV.setText(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.coming_soon)));
                } else {
                    comingSoonTV.setVisibility(View.GONE);
                }
            }
        }

        protected void setupSymbolLock(TabItem data) {
            if(setUpTabItem != null){
                // The handler decides the lock icon's state. symbolLock is passed on even when the
                // layout does not contain it.
                setUpTabItem.setupLockIcon(data, symbolLock);
            }
        }

        protected void setupSubTitle(TabItem data) {
            if (labelSubTitle != null) {
                labelSubTitle.setTextColor(GetPropertiesApp.getColorText());
                // When the item has no video, the subtitle's visibility is left unchanged from the
                // previous bind.
                Video video = data.getVideo();
                if (video != null) {
                    String subTitle = video.getSubtitle();
                    if( !TextUtils.isEmpty(subTitle) ) {
                        labelSubTitle.setVisibility(View.VISIBLE);
                        // The subtitle is rendered as HTML, so any tags in it become formatting.
                        labelSubTitle.setText(Html.fromHtml(subTitle));
                    } else {
                        labelSubTitle.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if(loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
            }
            // Returning false lets Glide go on as usual and update the target itself; this
            // callback only hides the spinner.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if(loadingIcon != null) {
                loadingIcon.setVisibility(View.GONE);
            }
            return false;
        }

        /**
         * The height follows widthImage at 16:9; for example, a width of 640 gives 360. The passed
         * context is used only for the background; Glide uses LVATabUtilities.context.
         */
        protected void showImageItem(final Context context, final String imgUrl, final ImageView thumbnail) {
            if(loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            thumbnail.setBackground(context.getResources().getDrawable(R.drawable.bg_thumbnail_horizontal_scroll));
            int thumnailHeight;

            thumnailHeight = (widthImage * 9) / 16;
            thumbnail.getLayoutParams().height = thumnailHeight;
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide
                    .with(LVATabUtilities.context)
                    .load(imgUrl)
                    .transform(new CenterCrop(), new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))).
                    listener(this).
                    into(thumbnail);

        }

        /**
         * multiplier is the thumbnail height in pixels. It is 15% of the longer screen side on a
         * tablet outside a grid, 10% on a tablet in a grid, and 12.5% on a phone, and never less
         * than 100dp. For example, a phone whose longer side is 1920 gets 240 high and round(16/9
         * × 240) = 427 wide.
         */
        protected void showImageItemSmallThumbnail(Context context, final String imgUrl, final ImageView thumbnail, final ProgressBar loadingIcon, ViewGroup thumbnailComponent) {
            if(loadingIcon != null) {
                loadingIcon.setVisibility(View.VISIBLE);
            }
            int thumnailWidth;
            float multiplier;

            if (UtilityTablet.isTablet(context)) {
                // When recyclerView is null on a tablet, the 10% branch is used, just as it is for
                // a grid.
                if(recyclerView != null && !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
                    multiplier = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * 0.15f;
                    multiplier = Math.max(multiplier, LVATabUtilities.dpToPx(100.0f));
                } else {
                    multiplier = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * 0.1f;
                    multiplier = Math.max(multiplier, LVATabUtilities.dpToPx(100.0f));
                }
            } else {
                multiplier = Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) * 0.125f;
                multiplier = Math.max(multiplier, LVATabUtilities.dpToPx(100.0f));
            }

            thumnailWidth = Math.round(16.0f / 9.0f * multiplier);

            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // If a container is given, the container is sized; otherwise the image itself is. In
            // both cases the image is center-cropped inside.
            if (thumbnailComponent != null) {
                ViewGroup.LayoutParams params = thumbnailComponent.getLayoutParams();
                params.width = thumnailWidth;
                params.height = Math.round(multiplier);
            } else {
                ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                params.width = thumnailWidth;
                params.height = Math.round(multiplier);
            }

            Glide
                    .with(LVATabUtilities.context)
                    .load(imgUrl)
                    .transform(new CenterCrop(), new RoundedCorners((int) LVATabUtilities.context.getResources().getDimension(R.dimen.corner_image_thumbnail_horizontal))).
                    listener(this).
                    into(thumbnail);
        }

        public void setupLinesForTextView() {
            if (textView == null) {
                return;
            }
            // Grid cells allow two title lines. Lists, and a null recyclerView, get one line.
            if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                textView.setLines(2);
            } else {
                textView.setLines(1);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Video items open the up-next sheet, and items that have a tab open the collection
            // sheet. The method returns true even when no sheet opens, which consumes the press so
            // that no click follows.
            final TabItem tabItem = (TabItem) getData();
            if(tabItem != null) {
                if(tabItem.getVideo() != null) {
                    BaseActionMoreBottomSheet bottomSheetDialogFragment = UpNextBottomSheet.instanceUpNextSheet(tabItem.getChildId());
                    if(LVATabUtilities.mainActivity != null && !bottomSheetDialogFragment.isAdded()) {
                        bottomSheetDialogFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager() , bottomSheetDialogFragment.getTag());
                    }
                } else if(tabItem.getTab() != null) {
                    BaseActionMoreBottomSheet bottomSheetDialogFragment = CollectionBottomSheet.instanceUpNextSheet(tabItem.getChildId());
                    if(LVATabUtilities.mainActivity != null && !bottomSheetDialogFragment.isAdded()) {
                        bottomSheetDialogFragment.show(LVATabUtilities.mainActivity.getSupportFragmentManager() , bottomSheetDialogFragment.getTag());
                    }
                }
            }
            return true;
        }

        TextView textView;
        TextView labelRunningTime;
        TextView labelSubTitle;
        RelativeLayout addGoButtonRL;
        ImageView thumbnailImage;
        ProgressBar loadingIcon;
        View comingSoon;
        ViewGroup thumbnailRL;
        ViewGroup mainRL;
    }

    /**
     * Left and right margin applied to each cell's mainRL in the holder constructor; 0 leaves the
     * margins untouched.
     */
    protected int padding = 0;
    /**
     * textColor is read once, when the adapter is created. widthImage is set by the constructor
     * and drives the 16:9 thumbnail height.
     */
    protected int widthImage = 0, heightImage = 0, textColor = GetPropertiesApp.getTextNormal();
    protected Tab tab;
    protected FexiableSetupTabItemHandler setUpTabItem;
    protected int roundButtonWidth, labelFontSize,
            layout;
    protected Typeface customFont1, customFont2;

    protected int column;

    /**
     * The order matters: tab is assigned before computeColumn, which reads it, and column is
     * computed before widthImage, which divides by it.
     */
    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab inTab, int inRoundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater);
        tab = inTab;
        if(setUpTabItem != null) {
            this.setUpTabItem = setUpTabItem;
        } else {
            this.setUpTabItem = new SetupTabItemHandlerImpl();
        }
        roundButtonWidth = inRoundButtonWidth;
        labelFontSize = 18;

        // getLayout runs during construction, before any subclass field initializers, so an
        // override cannot rely on subclass fields.
        layout = getLayout();
        customFont1 = LVATabUtilities.getCustomFont1();
        customFont2 = LVATabUtilities.getCustomFont2();

        column = computeColumn();

        int sc[] = LVATabUtilities.getScreenSize();
        // When the first screen dimension is the smaller one, the width is split into columns
        // minus column+1 gaps. For example, 1080 with 24px gaps and 2 columns gives (1080 − 72) /
        // 2 = 504. Otherwise each image takes half of sc[0].
        if (sc[0] < sc[1]) {
            widthImage = (sc[0] - LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * (column + 1)) / column;
        } else {
            widthImage = sc[0] / 2;
        }
    }

    public BaseCollectionOrVideoAdapter(LayoutInflater inflater, Tab inTab, int inRoundButtonWidth) {
        this(inflater, inTab, inRoundButtonWidth, null);
    }

    @Override
    public int getColumn() {
        return column;
    }

    /**
     * Changes only the tab passed to later clicks. column and widthImage are not recomputed.
     */
    public void setTab(Tab tab) {
        this.tab = tab;
    }

    /**
     * The base count comes from resources. A grid template doubles it when it is below 2 (1
     * becomes 2) and otherwise adds one (3 becomes 4). Requires LVATabUtilities.mainActivity to be
     * non-null.
     */
    private int computeColumn() {
        int column = 0;

        Resources resources = LVATabUtilities.mainActivity.getResources();
        column = UtilityTablet.calculateNumberOfColumns(resources);
        if (tab != null && tab.getTemplateName() != null && TabConfig.isGridLayoutDisplay(getTemplateName())) {
            if (column < 2) {
                column = column*2;
            } else {
                column++;
            }
        }

        // A base count of 0 survives doubling, so this clamp keeps the width division in the
        // constructor from dividing by zero.
        if (column == 0) {
            column = 1;
        }
        return column;
    }


    /**
     * Public refresh entry point, also used by the default handler's updateAdapter.
     */
    public void customNotifyDataSetChanged() {
        notifyDataChangedWithoutCrashing();
    }

    public FexiableSetupTabItemHandler getSetUpTabItem() {
        return setUpTabItem;
    }
}
