/*
 * Shows a tab's items as a single carousel row built on a horizontal RecyclerView. A
 * PagerSnapHelper makes the list settle on one item at a time, and its items are drawn by
 * CarouselTitleBelowItemAdapter. setDataSource drops section headers, and getItemCount reports one
 * row when items remain. The dot indicator appears for two or more items and moves only when
 * scrolling stops, to the last fully visible item.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.indicator.InstaDotView;

import java.util.ArrayList;
import java.util.List;

public class CarouselTitleBelowAdapter extends BaseTabItemCollectionOrVideoAdapter {

  protected FexiableSetupTabItemHandler setUpTabItem;
  public CarouselTitleBelowAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
    super(inflater, tab, roundButtonWidth);
    this.setUpTabItem = setUpTabItem;
  }

  @Override
  public void setDataSource(List<TabItem> dataSource) {
    if (this.dataSource == null) {
      this.dataSource = new ArrayList<>();
    } else {
      this.dataSource.clear();
    }

    if (dataSource != null && dataSource.size() > 0) {
      for (TabItem tabItem : dataSource) {
        if (!tabItem.getType().toLowerCase().equals("sectionheader")) {
          this.dataSource.add(tabItem);
        }
      }
    }
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override
  public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
    BaseHolder<TabItem> baseHolder;
    baseHolder = new FeatureViewPagerHolder(
      inflater.inflate(R.layout.item_child_kajabi_carousel, parent, false));
    return baseHolder;
  }

  @Override
  public int getItemCount() {
    // bind reads the whole list, so a single row is enough, and an empty list shows no carousel at
    // all.
    return dataSource == null || dataSource.isEmpty() ? 0 : 1;
  }

  @Override
  public String getTemplateName() {
    return "Videos (Large Thumbnail Carousel - Title Below)";
  }

  @Override
  public boolean isBindViewHolderFollowListItem() {
    return true;
  }

  public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
    private final CarouselTitleBelowItemAdapter adapter;
    private final LinearLayoutManager layoutManager;
    private InstaDotView magicIndicator;

    public FeatureViewPagerHolder(View itemView) {
      super(itemView);
      // The inner list, its adapter, layout manager and snap helper are made once per holder;
      // later binds only replace the inner adapter's data. The inner adapter gets the same tab and
      // a button width of 0.
      RecyclerView list = itemView.findViewById(R.id.list);
      magicIndicator = (InstaDotView) itemView.findViewById(R.id.view_dots);
      LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
      adapter = new CarouselTitleBelowItemAdapter(inflater, CarouselTitleBelowAdapter.this.tab, 0);
      list.setAdapter(adapter);
      SnapHelper helper = new PagerSnapHelper();
      layoutManager =  new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false);
      list.setLayoutManager(layoutManager);
      helper.attachToRecyclerView(list);
      // Field initializers run right after super() and before the rest of this constructor, so
      // listener is already set here.
      list.addOnScrollListener(listener);
    }

    private final RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the idle state updates the dots, so they move once per settled swipe instead of
        // tracking the drag.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        if(magicIndicator == null) return;
        if(magicIndicator.getVisibility() != View.VISIBLE) return;
        if(layoutManager == null) return;
        if(adapter == null) return;

        // Returns -1 when no item is fully visible, and the range check then leaves the dots as
        // they are.
        int position = layoutManager.findLastCompletelyVisibleItemPosition();
        if(position >= 0 && position < adapter.getItemCount()){
          magicIndicator.onPageChange(position);
        }
      }
    };

    @Override
    public void bind(TabItem items, int postion) {
      super.bind(items, postion);
      if (CarouselTitleBelowAdapter.this.dataSource != null) {
        bind(CarouselTitleBelowAdapter.this.dataSource, postion);
      }
    }

    @Override
    public void bind(List<TabItem> dataSource, int position) {
      super.bind(dataSource, position);
      // The inner adapter's data is replaced only for a non-empty list.
      if (CarouselTitleBelowAdapter.this.tab != null && dataSource.size() > 0) {
        adapter.setDataSource(dataSource);
        // Dots are shown only for two or more items, and are then reset to the first one.
        if (dataSource.size() > 1 && magicIndicator != null) {
          magicIndicator.setVisibility(View.VISIBLE);
          initMagicIndicator(dataSource);
        } else if (magicIndicator != null){
          magicIndicator.setVisibility(View.GONE);
        }
      }
    }

    private void initMagicIndicator(List<TabItem> dataSource) {
      // Sets the dots from the app's primary and secondary colors, with the item count and 6 as
      // page settings, and starts on page 0.
      if (null == magicIndicator) return;
      magicIndicator.setActiveColor(GetPropertiesApp.getPrimaryItemHEX());
      magicIndicator.setInactiveColor(GetPropertiesApp.getSecondaryItemHEX());
      magicIndicator.setNoOfPages(dataSource.size(), 6);
      magicIndicator.onPageChange(0);
    }
  }
}
