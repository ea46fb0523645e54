/*
 * Base adapter for tab item lists that may contain section header rows. Items flagged as headers
 * get a SectionHeaderHolder, and every other view type is built by the subclass through
 * onCreateViewHolderInsideChild. For the today tab it reports an empty shared video list to the
 * setup handler at construction. On customNotifyDataSetChanged it reloads dataSource from the tab
 * and hides the RecyclerView when no items remain.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.viewHolder.SectionHeaderHolder;

public abstract class BaseTabItemCollectionOrVideoAdapter
  extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>> {

  private static final int SECTION_HEADER_TYPE = 10001;

  public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
    super(inflater, tab, roundButtonWidth);
    // When built for the today tab with an empty vidAppVideos list, the handler, if any, gets
    // onErrorNullVideo right away.
    if (tab.isTodayTab() && LVATabUtilities.vidAppVideos.size() == 0
      && setUpTabItem != null) {
      setUpTabItem.onErrorNullVideo();
    }

  }

  public BaseTabItemCollectionOrVideoAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth,
                                             FexiableSetupTabItemHandler fexiableSetupTabItemHandler) {
    super(inflater, tab, roundButtonWidth, fexiableSetupTabItemHandler);
    if (tab.isTodayTab() && LVATabUtilities.vidAppVideos.size() == 0
      && setUpTabItem != null) {
      setUpTabItem.onErrorNullVideo();
    }
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    if (tab.isTodayTab()) {
      recyclerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // dataSource and the item at position must not be null here; a header item takes precedence
    // over the base type.
    if (dataSource.get(position).isSectionHeader()) {
      return SECTION_HEADER_TYPE;
    }
    return super.getItemViewType(position);
  }

  @Override
  public final BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseHolder<TabItem> baseHolder;
    if (viewType == SECTION_HEADER_TYPE) {
      baseHolder = new SectionHeaderHolder(
        inflater.inflate(R.layout.item_section_header, parent, false),
        "Videos (Large Thumbnails No Button)", setUpTabItem);
    } else {
      baseHolder = onCreateViewHolderInsideChild(parent, viewType);
    }
    return baseHolder;
  }

  public abstract BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent,
                                                                    int viewType);

  /**
   * On the today tab the list is refilled from tab.getItemList() before the base notifies. The
   * recyclerView field must already be set, because it is shown or hidden depending on whether any
   * items remain.
   */
  public void customNotifyDataSetChanged() {
    if (tab.isTodayTab()) {
      dataSource.clear();
      dataSource.addAll(tab.getItemList());
      if (dataSource.size() > 0) {
        recyclerView.setVisibility(View.VISIBLE);
      } else {
        recyclerView.setVisibility(View.GONE);
      }
    }
    super.customNotifyDataSetChanged();
  }
}
