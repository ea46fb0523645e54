/*
 * Shows each collection as a row holding its own horizontally scrolling list of child items.
 * `setDataSource` keeps only collections whose child tab has children. Each holder wires a nested
 * horizontal RecyclerView to its own `ChildScrollVideoItemAdapter`, fed on every bind from the
 * child tab found in the shared tab map. All nested lists share one recycled-view pool and one
 * divider decoration owned by the adapter. Tapping a row's content view opens the collection,
 * through the supplied handler if there is one or else by pushing a new `CollectionOrVideoTab`;
 * the adaptive flag selects the large-thumbnail template for that.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import java.util.ArrayList;
import java.util.List;

public class VideosCollectionDetailsHorizontalScrollAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * The pool is shared by all nested lists, so item views scrolled off one row can be reused by
     * another; up to 25 spare views of view type 0 are kept.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private DividerItemDecoration dividerItemDecoration;
    private boolean isAdaptive;

    VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth,
                                                   FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, buttonVerticalWidth, setUpTabItem);
        // The horizontal item padding is read from resources and truncated to whole pixels. It is
        // passed as both the third and fourth divider arguments, with the other three set to 0.
        int itemRight = (int) LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item);
        dividerItemDecoration = new DividerItemDecoration(0, 0, itemRight, itemRight, 0);
        recycledViewPool.setMaxRecycledViews(0, 25);
    }

    VideosCollectionDetailsHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int buttonVerticalWidth) {
        this(inflater, tab, buttonVerticalWidth, null);
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null list is ignored and the current data stays as it was. An empty list passes
        // through as an empty filtered list.
        if (dataSource == null) {
            return;
        }
        List<TabItem> dataSourceOfCollection = new ArrayList<>();
        // Only collection items whose child tab exists and has children survive. For example,
        // given a video, a collection with no tab and a collection with two children, only the
        // last reaches `super`.
        for (TabItem item : dataSource) {
            if (item.isCollection()) {
                Tab childTab = item.getTab();
                if (childTab != null) {
                    if (childTab.hasChildren()) {
                        dataSourceOfCollection.add(item);
                    }
                }
            }
        }
        super.setDataSource(dataSourceOfCollection);
    }

    public void setAdaptive(boolean adaptive) {
        // The flag is only read when a row is tapped, so a change takes effect on the next click
        // without any rebind.
        this.isAdaptive = adaptive;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Prefetch is enabled only for linear layout managers. The initial prefetch count of 4
        // applies when this list is itself nested inside another scrolling list.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.getLayoutManager().setItemPrefetchEnabled(true);
            int size = 4;
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setInitialPrefetchItemCount(size);
        }
    }

    @NonNull
    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(@NonNull ViewGroup parent, int viewType) {
        TabItemViewHolder tabItemViewHolder = new TabItemViewHolder(inflater.inflate(layout, parent, false));
        // The shared pool is attached right after creation, so the nested list uses it from its
        // first layout.
        tabItemViewHolder.itemRecyclerView.setRecycledViewPool(recycledViewPool);
        return tabItemViewHolder;
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }

    class TabItemViewHolder extends BaseTabItemViewHolder {
        private RecyclerView itemRecyclerView;
        private ChildScrollVideoItemAdapter adapter;
        private View lineSeparator;

        TabItemViewHolder(View itemView) {
            super(itemView);
            itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.itemRecyclerView);
            // Every nested list gets the same decoration instance, so all rows use identical
            // spacing.
            itemRecyclerView.addItemDecoration(dividerItemDecoration);
            lineSeparator = itemView.findViewById(R.id.line_separator);
            // Each holder owns its nested adapter, created with a null tab. The real child tab is
            // set on every bind.
            adapter = new ChildScrollVideoItemAdapter(inflater, null,
                                                      roundButtonWidth, setUpTabItem);
            // Fixed size lets the nested list skip re-measuring itself when its adapter's contents
            // change.
            itemRecyclerView.setHasFixedSize(true);
            itemRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL,
                                                                      false));
            itemRecyclerView.setAdapter(adapter);
            // When the layout has no view with this id, nothing here routes taps to the content
            // branch of `onClick`.
            View contentView = itemView.findViewById(cl.json.R.id.content);
            if (contentView != null) {
                contentView.setOnClickListener(this);
            }
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(TabItem data, int position) {
            super.bind(data, position);
            // The count text is filled only when the item's data source equals "Pivotshare". For
            // example, `mediaCount` 5 gives "5 ITEMS" and 1 or 0 gives "1 ITEM" or "0 ITEM".
            // Otherwise it stays empty.
            String str = "";
            if (data.getDataSource().equals("Pivotshare")) {
                if (data.mediaCount > 1) {
                    str = data.mediaCount + " ITEMS";
                } else {
                    str = data.mediaCount + " ITEM";
                }
            } else if (LVATabUtilities.getAppId()
                                      .equals("SampleFitnessApp")) {
            }
            // The child items come from the child tab in the shared tab map, not from the row item
            // itself.
            Tab childTab = LVATabUtilities.vidAppTabs.get(data.getChildId());
            if (childTab != null) {
                List<TabItem> dataSourceOfTab = childTab.getItemList();
                adapter.setTab(childTab);
                // A non-empty child list replaces the nested adapter's data and hides the
                // loading icon; otherwise the nested list is cleared and the icon shown.
                if (dataSourceOfTab != null && dataSourceOfTab.size() > 0) {
                    adapter.setDataSource(dataSourceOfTab);
                    loadingIcon.setVisibility(View.GONE);
                } else {
                    adapter.setDataSourceWithoutNotify(new ArrayList<TabItem>());
                    adapter.notifyDataChangedWithoutCrashing();
                    loadingIcon.setVisibility(View.VISIBLE);
                }
                // The label follows a fixed priority. A count text, when present, shows
                // lowercased, e.g. "5 items". Otherwise, more than three child items shows the
                // localized view-all text in the adapter's text color. Otherwise the label is
                // hidden. Web-view collections always hide it afterwards.
                if (!TextUtils.isEmpty(str)) {
                    labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                    FontHandler.setupFontForRest(labelRunningTime);
                    labelRunningTime.setTextSize(12);
                    labelRunningTime.setText(str.toLowerCase());
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else if (dataSourceOfTab != null && dataSourceOfTab.size() > 3) {
                    labelRunningTime.setTextColor(textColor);
                    FontHandler.setupFont(labelRunningTime, 9);
                    String text = labelRunningTime.getResources()
                                                  .getString(R.string.view_all_horizontal_scoll);
                    labelRunningTime.setText(LVATabUtilities.getLocalizedString(text));
                    labelRunningTime.setVisibility(View.VISIBLE);
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }

                if (data.isWebViewCollection()) {
                    labelRunningTime.setVisibility(View.GONE);
                }

            } else {
                // With no child tab the nested list is emptied so it does not keep a previous
                // row's items, and the loading icon is shown.
                adapter.setDataSourceWithoutNotify(new ArrayList<TabItem>());
                adapter.notifyDataChangedWithoutCrashing();
                loadingIcon.setVisibility(View.VISIBLE);
            }
            // Only the global "Pivotshare" source turns the separator on. The last row then hides
            // it; for example, with 4 items, position 3 is the last.
            if (LVATabUtilities.dataSource.equals("Pivotshare")) {
                lineSeparator.setVisibility(View.VISIBLE);
            }
            int lastPosition = getItemCount() - 1;
            if (position == lastPosition) {
                lineSeparator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(@NonNull View view) {
            // Only the content view is handled here, and every other id falls through to the
            // inherited handler.
            if (view.getId() != cl.json.R.id.content) {
                super.onClick(view);
                return;
            }
            if (getData() == null) {
                return;
            }
            // With a handler, adaptive rows open as a view-all with the large-thumbnail template,
            // and other rows as a normal item click. Without a handler, the fragment is built the
            // same way and pushed under a tag made of its class name plus the child id.
            if (setUpTabItem != null) {
                if (isAdaptive) {
                    setUpTabItem.handleClickViewAll(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    setUpTabItem.handleClickItem(getData(), null);
                }
            } else {
                LVAFragment oldFragment;
                if (isAdaptive) {
                    oldFragment = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    oldFragment = CollectionOrVideoTab.newInstance(getData());
                }
                if (oldFragment != null) {
                    String key = getData().getChildId();
                    TabLayoutNavigator.add(oldFragment, oldFragment.getClass().getName() + key);
                }
            }
        }

        @Override
        public void event() {
            super.event();

        }

        @Override
        protected void setupTitleText(TabItem data) {
            // The inherited setup runs first, and then color, text and font are replaced here
            // whenever the title view exists.
            super.setupTitleText(data);
            if (textView != null) {
                textView.setTextColor(GetPropertiesApp.getTextNormal());
                textView.setText(data.getItemNameOrTitle());
                FontHandler.setupFont(textView, 4);
            }
        }
    }


    @Override
    public int getLayout() {
        return R.layout.item_collection_details_horizontal_scroll;
    }

    /**
     * This is left empty, so nothing is released when a row is recycled. The next bind replaces
     * the nested list's data and tab.
     */
    @Override
    public void onViewRecycled(@NonNull BaseHolder<TabItem> holder) {
    }

    @Override
    public String getTemplateName() {
        return "Videos (Collection Details Horizontal Scroll)";
    }

    @Override
    public boolean isModularHeader() {
        return true;
    }
}
