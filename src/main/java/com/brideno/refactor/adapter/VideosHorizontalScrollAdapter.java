/*
 * Shows a vertical list of collection rows, each holding its own horizontal RecyclerView of the
 * collection's child items. setDataSource keeps only collection items whose tab has children. Each
 * TabItemViewHolder builds a ChildScrollVideoItemAdapter once, then on every bind looks up the
 * child Tab in LVATabUtilities.vidAppTabs by childId and refills that adapter. All inner lists
 * share one RecycledViewPool and one DividerItemDecoration owned by the outer adapter. Clicks on
 * the content view open the collection through setUpTabItem when a handler is present, otherwise
 * by pushing a CollectionOrVideoTab fragment through TabLayoutNavigator.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class VideosHorizontalScrollAdapter extends BaseTabItemCollectionOrVideoAdapter {
    /**
     * Shared by every row's inner RecyclerView, so child item views scrolled off one row can be
     * reused by another row without inflating again.
     */
    private RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
    private DividerItemDecoration dividerItemDecoration;
    private boolean isAdaptive = false;

    {
        // Instance initializer runs before either constructor body, so LVATabUtilities.context
        // must already be set when the adapter is built. The same padding dimension goes to two of
        // the five decoration arguments.
        int dimension = (int) LVATabUtilities.context.getResources().getDimension(R.dimen.horizontal_padding_item);
        dividerItemDecoration = new DividerItemDecoration(0, 0, dimension, dimension, 0);
        // Lets the shared pool hold up to 25 recycled views of view type 0 instead of the
        // RecyclerView default.
        recycledViewPool.setMaxRecycledViews(0, 25);
    }

     VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth) {
        this(inflater, tab, roundButtonWidth, null);
    }

     VideosHorizontalScrollAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler handler) {
        super(inflater, tab, roundButtonWidth,handler);
    }

    /**
     * Chooses the click route in TabItemViewHolder.onClick: true opens the large-thumbnail detail
     * template, false uses the default item click.
     */
    public void setAdaptive(boolean adaptive) {
        isAdaptive = adaptive;
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null list returns early and leaves the previous data in place; it does not clear the
        // list.
        if(dataSource==null) return;
        List<TabItem> transform = new ArrayList<>();
        for(TabItem tabItem : dataSource){
            // For example, a video item is dropped here, and a collection whose tab is null or has
            // no children is dropped on the next line, so only rows that can fill a horizontal
            // list reach the base adapter.
            if(!tabItem.isCollection()) continue;//rule is data source must in collection
            Tab tab = tabItem.getTab();//rule is tab must have <> 0 children
            if(tab!=null && tab.hasChildren()) transform.add(tabItem);
        }
        super.setDataSource(transform);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Asks the layout manager to prefetch the first 4 items when a nested list first lays out;
        // other layout managers are left unchanged.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.getLayoutManager().setItemPrefetchEnabled(true);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).setInitialPrefetchItemCount(4);
        }
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        // Each new row gets the shared pool so its inner list draws from the same cache as the
        // other rows.
        TabItemViewHolder holder = new TabItemViewHolder(inflater.inflate(layout, parent, false));
        holder.itemRecyclerView.setRecycledViewPool(recycledViewPool);
        return holder;
    }

    @Override
    public void setPadding(int padding) {this.padding = padding;}

    @Override
    public int getLayout() {return R.layout.item_video_horizontal_scroll;}

    @Override
    public String getTemplateName() {return "Videos (Horizontal Scroll)";}

    @Override
    public boolean isModularHeader() {return true;}

    @Override
    public void onViewRecycled(BaseHolder<TabItem> holder) {
    }

    class TabItemViewHolder extends BaseCollectionOrVideoAdapter<TabItem, BaseHolder<TabItem>>.BaseTabItemViewHolder {

        private View lineSeparator;
        private RecyclerView itemRecyclerView;
        ChildScrollVideoItemAdapter adapter;

        TabItemViewHolder(View itemView) {
            super(itemView);
            //Setup item Recycler View
            itemRecyclerView = itemView.findViewById(R.id.itemRecyclerView);
            // The one decoration instance from the outer adapter is added to every row's inner
            // list.
            itemRecyclerView.addItemDecoration(dividerItemDecoration);

            lineSeparator=itemView.findViewById(R.id.line_separator);

            // The child adapter starts with no tab; bind supplies the tab and items each time the
            // holder is reused.
            adapter = new ChildScrollVideoItemAdapter(inflater, null, roundButtonWidth, setUpTabItem);
            itemRecyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            itemRecyclerView.setLayoutManager(mLayoutManager);
            itemRecyclerView.setAdapter(adapter);

            // Only the content view is wired here; other click targets keep the base holder's
            // handling.
            View viewById = itemView.findViewById(cl.json.R.id.content);
            if (viewById!=null)
                viewById.setOnClickListener(this);
        }

        @Override
        public View getImageView() {
            return thumbnailImage;
        }

        @Override
        public void bind(final TabItem data, int position) {
            super.bind(data, position);
            //Show subtitle
            String mediaCountString = null;

            // Media count is used only for Pivotshare items. For example, mediaCount 3 gives "3
            // ITEMS" and 1 gives "1 ITEM", later lowercased to "3 items" and "1 item"; 0 also
            // takes the singular form.
            if(data.getDataSource().equals("Pivotshare")){//media count is available
                mediaCountString = data.mediaCount>1? ""+data.mediaCount +" ITEMS": ""+data.mediaCount +" ITEM";
            }else{
                String appId = LVATabUtilities.getAppId();
                if(appId.equals("ExampleTrainerApp")){
                }
            }
            if(!TextUtils.isEmpty(mediaCountString)){
                labelRunningTime.setTextColor(GetPropertiesApp.getTextColorLabelRunningTime());
                FontHandler.setupFontForRest(labelRunningTime);
                labelRunningTime.setTextSize(12);
                labelRunningTime.setText(mediaCountString.toLowerCase());
                labelRunningTime.setVisibility(View.VISIBLE);
            }else{
                // With no count label, "view all" shows only when the child tab has more than 3
                // items: 4 items shows it, 3 items hides the label.
                final Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
                if (tab!=null){
                    final List<TabItem> itemList = tab.getItemList();
                    if(itemList!=null && itemList.size()>3){
                        labelRunningTime.setTextColor(textColor);
                        FontHandler.setupFont(labelRunningTime, 9);
                        String viewAll = labelRunningTime.getResources().getString(R.string.view_all_horizontal_scoll);
                        labelRunningTime.setText(LVATabUtilities.getLocalizedString(viewAll));
                        labelRunningTime.setVisibility(View.VISIBLE);
                    } else {
                        labelRunningTime.setVisibility(View.GONE);
                    }
                } else {
                    labelRunningTime.setVisibility(View.GONE);
                }
            }
            Tab tab = LVATabUtilities.vidAppTabs.get(data.getChildId());
            // Clears the inner list first so a recycled holder doesn't briefly show the previous
            // row's items. The loading icon stays visible until the child tab has at least one
            // item.
            adapter.setDataSourceWithoutNotify(new ArrayList<TabItem>());
            adapter.notifyDataChangedWithoutCrashing();
            loadingIcon.setVisibility(View.VISIBLE);
            if(tab!=null){
                List<TabItem> itemList = tab.getItemList();
                adapter.setTab(tab);
                if (itemList!=null && itemList.size()>0) {
                    adapter.setDataSource(itemList);
                    loadingIcon.setVisibility(View.GONE);
                }
                // Web view collections hide the label even if one of the branches above made it
                // visible.
                if (data.isWebViewCollection()){
                    labelRunningTime.setVisibility(View.GONE);
                }
            }

            // The separator is made visible only for a Pivotshare data source, and the last row
            // always hides it whatever the source.
            if(LVATabUtilities.dataSource.equals("Pivotshare")){
                lineSeparator.setVisibility(View.VISIBLE);
            }
            if(position == getItemCount()-1) lineSeparator.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View v) {
            // Only the content view takes the collection route; clicks on any other view go to the
            // base holder.
            if (v.getId() != cl.json.R.id.content) {
                super.onClick(v);
            } else {

                if (getData() != null) {
                    LVAFragment fragment = null;
                    if (setUpTabItem != null) {
                        // With a handler, the choice between a view-all and a plain item click is
                        // delegated; without one, a fragment is created and pushed here.
                        if(isAdaptive)
                            setUpTabItem.handleClickViewAll(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                        else setUpTabItem.handleClickItem(getData(), null);
                    } else {
                        if(isAdaptive) fragment = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                        else fragment = CollectionOrVideoTab.newInstance(getData());
                        if (fragment != null) {
                            String childId = getData().getChildId();
                            // The back-stack tag combines the fragment class name with childId, so
                            // each collection gets its own tag.
                            TabLayoutNavigator.add(fragment, fragment.getClass().getName()+childId);
                        }
                    }
                }
            }
        }

        @Override
        public void event() {
            super.event();
        }

        @Override
        protected void setupTitleText(TabItem data) {
            super.setupTitleText(data);
            if(textView!=null) {
                textView.setTextColor(GetPropertiesApp.getTextNormal());
                textView.setText(data.getItemNameOrTitle());
                FontHandler.setupFont(textView, 4);
            }
        }
    }
}
