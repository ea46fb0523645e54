/*
 * Shows a tab's items as a single carousel row. setDataSource drops section-header items, and
 * getItemCount reports one row whenever any items remain. That row's holder puts the whole list
 * into a ViewPager through a PageAdapter. With two or more items a dot indicator is shown and
 * follows the pager while it scrolls; with one item the dots are hidden.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.Device;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.customView.indicator.InstaDotView;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends BaseTabItemCollectionOrVideoAdapter {

  /**
   * Assigned after the three-argument super constructor has run, so the base constructor's
   * today-tab check never sees this handler; bind passes it to each PageAdapter.
   */
  protected FexiableSetupTabItemHandler setUpTabItem;
  public CarouselAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
    super(inflater, tab, roundButtonWidth);
    this.setUpTabItem = setUpTabItem;
  }

  /**
   * Rebuilds dataSource in place, skipping items whose type is "sectionheader" in any letter case,
   * e.g. [header, A, B] becomes [A, B]. Null or empty input leaves it empty, each item's type must
   * be non-null, and no change is notified here.
   */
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
    // Keeps the attached view in the recyclerView field, which customNotifyDataSetChanged shows or
    // hides.
    this.recyclerView = recyclerView;
  }

  @Override
  public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
    BaseHolder<TabItem> baseHolder;
    baseHolder = new FeatureViewPagerHolder(
      inflater.inflate(R.layout.item_child_feature_media, parent, false));
    return baseHolder;
  }

  @Override
  public int getItemCount() {
    // One row for the whole list, and none while the list is empty, since binding a row reads
    // its first item.
    return dataSource == null || dataSource.isEmpty() ? 0 : 1;
  }

  @Override
  public String getTemplateName() {
    return "Videos (Large Thumbnail Carousel)";
  }

  @Override
  public boolean isBindViewHolderFollowListItem() {
    return true;
  }

  public class FeatureViewPagerHolder extends BaseHolder<TabItem> {
    private ViewPager viewPager;
    private PageAdapter viewPagerAdapter = null;
    private InstaDotView magicIndicator;

    public FeatureViewPagerHolder(View itemView) {
      super(itemView);
      viewPager = (ViewPager) itemView.findViewById(R.id.vp_image);
      magicIndicator = (InstaDotView) itemView.findViewById(R.id.view_dots);
      // Height is 16:9 of the screen width less side padding; with a 1080 px width and padding of
      // 48 px, (1080 - 96) * 9 / 16 = 553 px, since integer division drops the remainder.
      viewPager.getLayoutParams().height =
        (Device.getWidthDevice(LVATabUtilities.context) -
          LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS) * 2) * 9 / 16;
    }

    /**
     * The single row ignores its own item and binds from the adapter's whole list instead.
     */
    @Override
    public void bind(TabItem items, int postion) {
      super.bind(items, postion);
      if (CarouselAdapter.this.dataSource != null) {
        bind(CarouselAdapter.this.dataSource, postion);
      }
    }

    @Override
    public void bind(List<TabItem> dataSource, int position) {
      super.bind(dataSource, position);
      if (CarouselAdapter.this.tab != null && dataSource.size() > 0) {
        // A new PageAdapter is created on every bind, so the pages always come from the current
        // list.
        viewPagerAdapter = new PageAdapter(CarouselAdapter.this.tab, dataSource, CarouselAdapter.this.setUpTabItem);
        viewPager.setAdapter(viewPagerAdapter);
        // Before adding its listener, this branch clears any earlier ones, so repeated binds of a
        // recycled holder leave only one.
        if (dataSource.size() > 1) {
          initMagicIndicator(dataSource);

          //setup magicIndicator to be in sync with ViewPager scroll
          viewPager.clearOnPageChangeListeners();
          viewPager.addOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
              // Moves the dots to the page index that onPageScrolled reports for each scroll step.
              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (null != magicIndicator) {
                  magicIndicator.onPageChange(position);
                }
              }

              public void onPageSelected(int position) {
              }

              public void onPageScrollStateChanged(int state) {
              }
            });

          magicIndicator.setVisibility(View.VISIBLE);
        } else {
          magicIndicator.setVisibility(View.GONE);
        }
        // Every bind returns to the first page without animation, matching the dots reset to page
        // 0.
        viewPager.setCurrentItem(0, false);
      }

    }

    /**
     * Sets the dots from the app's primary and secondary colors, with the item count and 6 as page
     * settings, and starts on page 0.
     */
    private void initMagicIndicator(List<TabItem> dataSource) {
      magicIndicator.setActiveColor(GetPropertiesApp.getPrimaryItemHEX());
      magicIndicator.setInactiveColor(GetPropertiesApp.getSecondaryItemHEX());
      magicIndicator.setNoOfPages(dataSource.size(), 6);
      magicIndicator.onPageChange(0);
    }
  }
}
