/*
 * Lists downloaded videos in a RecyclerView. Items whose tab id is "divider" get a bare divider
 * row, and every other item gets a horizontally scrolling video row. updateData swaps in a new
 * list through a DiffUtil diff, so only changed rows are re-bound. Each video row sizes its
 * content to the screen width less side padding and loads a thumbnail with Glide. A tap on the
 * delete icon opens a yes/cancel dialog before calling detectResource, and a tap on the more icon
 * goes straight to moreResource; subclasses implement both hooks and can hide the trash view
 * through isHideTrashIcon.
 */
package com.brideno.refactor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.handler.TabItemDiffCallback;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDownloadedVideoAdapter extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder> {

  /**
   * View type returned by getItemViewType for divider items; onCreateViewHolder matches on it to
   * inflate the divider layout instead of a video row.
   */
  private static final int DIVIDER_TYPE = 10001;
  /**
   * Read in each TabItemViewHolder constructor, so it decides whether the more icon is visible for
   * holders created from then on.
   */
  private boolean isShowMoreButton;

  public BaseDownloadedVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, boolean isShowMoreButton) {
    super(inflater, tab, roundButtonWidth);
    this.isShowMoreButton = isShowMoreButton;
  }

  /**
   * A null argument is treated as an empty list, so passing null removes every row through the
   * diff.
   */
  public void updateData(List<TabItem> newList) {
    if (dataSource == null) {
      dataSource = new ArrayList<>();
    }
    if (newList == null) {
      newList = new ArrayList<>();
    }
    // The diff is worked out before dataSource is cleared below, while it still holds the old rows
    // to compare with newList.
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TabItemDiffCallback(dataSource, newList));
    dataSource.clear();
    dataSource.addAll(newList);
    // Updates are dispatched only after dataSource holds the new rows, so any rows re-bound as a
    // result read the new items.
    diffResult.dispatchUpdatesTo(this);
  }

  @Override
  public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == DIVIDER_TYPE) {
      return new DividerItemViewHolder(inflater.inflate(R.layout.item_divider, parent, false));
    } else {
      return new TabItemViewHolder(inflater.inflate(layout, parent, false));
    }

  }

  /**
   * Hook read when each video holder is created; returning true sets the content_trash view to
   * GONE.
   */
  protected boolean isHideTrashIcon() {
    return false;
  }

  public int getLayout() {
    return R.layout.item_downloaded_video;
  }

  @Override
  public int getItemViewType(int position) {
    // A null item, or a failure while reading its tab id such as a null id, falls back to the base
    // view type. The match on "divider" is exact and case-sensitive.
    if (dataSource != null && dataSource.get(position) != null) {
      try {
        if (dataSource.get(position).getTabId().equals("divider")) {
          return DIVIDER_TYPE;
        }
      } catch (Exception ex) {

      }
    }
    return super.getItemViewType(position);
  }

  /**
   * Adds no views or binding of its own; the divider layout is shown as inflated.
   */
  class DividerItemViewHolder extends BaseHolder {
    DividerItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Called with the tapped item and its position only after the user picks yes in the delete
   * dialog.
   */
  protected abstract void detectResource(TabItem tabItem, int position);

  /**
   * Called directly when the more icon is tapped, with the item at the holder's current adapter
   * position.
   */
  protected abstract void moreResource(TabItem tabItem, int position);

  public class TabItemViewHolder extends BaseTabItemViewHolder {
    RelativeLayout labelRL;
    AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView horizontalScroll;
    ImageView deleteImage;
    ImageView moreImage;
    LinearLayout content;

    TabItemViewHolder(View itemView) {
      super(itemView);
      content = (LinearLayout) itemView.findViewById(R.id.content);
      Context context = itemView.getContext();
      // The content takes the longer screen side in landscape and the shorter in portrait, less
      // padding on both sides. If the padding converts to 48 px, a 1080x1920 screen gives 1080 -
      // 96 = 984 px in portrait and 1920 - 96 = 1824 px in landscape.
      if (itemView.getContext().getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE) {
        content.getLayoutParams().width =
          Math.max(Device.getHeightDevice(context), Device.getWidthDevice(context)) - LVATabUtilities.dpToPx(
            LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2;
      } else {
        content.getLayoutParams().width =
          Math.min(Device.getHeightDevice(context), Device.getWidthDevice(context)) - LVATabUtilities.dpToPx(
            LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2;
      }

      // The trash view may be absent from the inflated layout, so it is only toggled when found.
      View trashItem = itemView.findViewById(R.id.content_trash);
      if (trashItem != null) {
        if (isHideTrashIcon()) {
          trashItem.setVisibility(View.GONE);
        } else {
          trashItem.setVisibility(View.VISIBLE);
        }
      }
      horizontalScroll =
        (AutoScrollToAppearOrDisappearDeleteButtonHorizontalScrollView) itemView.findViewById(
          R.id.scroll_view);
      horizontalScroll.setWidthHidingView(LVATabUtilities.dpToPx(50.0F));
      deleteImage = (ImageView) itemView.findViewById(R.id.delete_video);
      moreImage = (ImageView) itemView.findViewById(R.id.icMore);
      labelRL = itemView.findViewById(R.id.labelRL);
      if (isShowMoreButton) {
        moreImage.setVisibility(View.VISIBLE);
      } else {
        moreImage.setVisibility(View.GONE);
      }
    }

    @Override
    public View getImageView() {
      return thumbnailImage;
    }

    @Override
    public void bind(TabItem items, int postion) {
      super.bind(items, postion);
      // Holders are recycled, so a row left scrolled sideways for an earlier item is reset to its
      // start before the new item shows.
      if (horizontalScroll.getScrollX() != 0) {
        horizontalScroll.scrollTo(0, 0);
      }
      setupPreviewButton(items);
      setupLabelRunningTime(items);
      String url = items.getThumbnailURI("medium");
      int radiusThumbnail = itemView.getContext()
        .getResources()
        .getDimensionPixelSize(R.dimen.radius_thumbnail);
      // A positive radius_thumbnail dimension crops and rounds the thumbnail; zero loads it
      // unchanged. In both cases the holder receives Glide's load results as listener.
      if (radiusThumbnail > 0) {
        Glide.with(LVATabUtilities.context)
          .load(url)
          .listener(this)
          .transform(new CenterCrop(), new RoundedCorners(radiusThumbnail))
          .into(thumbnailImage);
      } else {
        Glide.with(LVATabUtilities.context).
          load(url)
          .listener(this)
          .into(thumbnailImage);
      }

      setupListenerAndGotoButton(items);
      setupShowOrHideComingSoon(items);
      setupSubTitle(items);
      // Both icons report to this holder's onClick, which tells them apart by view id.
      deleteImage.setOnClickListener(this);
      moreImage.setOnClickListener(this);
    }

    /**
     * Runs after the base setup, so the 16 sp size, app text color and font set here replace
     * whatever the base applied.
     */
    @Override
    protected void setupTitleText(TabItem items) {
      super.setupTitleText(items);
      textView.setTextSize(16);
      textView.setTextColor
        (GetPropertiesApp.getTextNormal());
      FontHandler.setupFont(textView, 5);
    }

    @Override
    protected void setupLabelRunningTime(TabItem items) {
      super.setupLabelRunningTime(items);
      // A new drawable with 2 dp corners in the app's label color is built on every bind.
      GradientDrawable gdDefault = new GradientDrawable();
      gdDefault.setColor(GetPropertiesApp.getBackgroundColorLabelRunningTime());
      gdDefault.setCornerRadius(LVATabUtilities.dpToPx(2.0F));

      labelRunningTime.setTextSize(12);
      labelRunningTime.setTextColor(
        GetPropertiesApp.getTextColorLabelRunningTime());
      FontHandler.setupFontForRest(labelRunningTime);
      labelRunningTime.setBackground(gdDefault);
    }

    @Override
    public void onClick(View v) {
      final int adapterPosition;
      TabItem tabItem;
      switch (v.getId()) {
        case R.id.delete_video:
          // The position is read at tap time and bounds-checked, since a holder being removed or
          // not yet laid out reports -1.
          adapterPosition = getAdapterPosition();
          if (adapterPosition >= 0 && dataSource != null && adapterPosition < dataSource.size()) {
            // The item and position are captured now, so detectResource receives what was tapped
            // even if the list changes before the user answers.
            final TabItem data = dataSource.get(adapterPosition);
            // Yes is wired to the negative button and runs detectResource; cancel sits on the
            // positive button and does nothing.
            new AlertDialog.Builder(LVATabUtilities.mainActivity
              , AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(
              LVATabUtilities.getLocalizedString(
                LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
              .setNegativeButton(
                LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.yes)),
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                    detectResource(data, adapterPosition);
                  }
                })
              .setPositiveButton(LVATabUtilities.getLocalizedString(
                LVATabUtilities.mainActivity.getString(R.string.cancel)),
                new DialogInterface.OnClickListener() {
                  public void onClick(
                    DialogInterface dialog, int whichButton) {
                    //Do nothing
                  }
                }).show();
          }
          break;
        case R.id.icMore:
          adapterPosition = getAdapterPosition();
          if (adapterPosition >= 0 && dataSource != null && adapterPosition < dataSource.size()) {
            tabItem = dataSource.get(adapterPosition);
            moreResource(tabItem, adapterPosition);
          }
          break;
        default:
          // Taps on any other view go to the base holder's handling.
          super.onClick(v);
          break;
      }
    }

    /**
     * Only toggles the lock symbol: shown when the item has a video that is not purchased, hidden
     * when purchased or when there is no video, and skipped when the layout has no lock symbol.
     */
    protected void setupListenerAndGotoButton(final TabItem tabItems) {
      Video video = tabItems.getVideo();
      if (symbolLock != null) {
        if (video != null && !video.isPurchased()) {
          symbolLock.setVisibility(View.VISIBLE);
        } else {
          symbolLock.setVisibility(View.GONE);
        }
      }
    }
  }

}
