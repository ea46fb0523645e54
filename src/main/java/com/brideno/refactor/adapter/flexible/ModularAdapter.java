/*
 * Drives a RecyclerView in which every row is a whole child adapter produced by ModularHandler
 * from the tab's items. The single SetupTabItemHandlerImpl is shared with every child adapter,
 * letting them request a full refresh or expand a show-more row in place. Expanding finds the
 * ShowMoreModular by id, splices its next batch of adapters into dataSource at that position, and
 * removes the row once nothing would be left behind it.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.brideno.core.Feature;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;

import java.util.List;

public class ModularAdapter extends AbstractBaseFlexibleAdapter<TabItem, BaseAdapter<TabItem, BaseHolder<TabItem>>, BaseHolder<TabItem>> {
    /**
     * A field initializer runs before the constructor body, so the handler already exists when it
     * is passed to ModularHandler below.
     */
    private SetupTabItemHandlerImpl setUpTabItem = new SetupTabItemHandlerImpl();

    public ModularAdapter(Tab tab, LayoutInflater inflater, int sizeNormal, int sizeTileView) {
        super(inflater);
        this.setItems(ModularHandler.getListItem(tab, inflater, setUpTabItem, sizeNormal, sizeTileView));
    }

    /**
     * Rebuilds the whole row list from scratch; rows that were already expanded are not carried
     * over.
     */
    public void resetItems(Tab tab, LayoutInflater inflater, int sizeNormal, int sizeTileView){
        this.setItems(ModularHandler.getListItem(tab, inflater, setUpTabItem, sizeNormal, sizeTileView));
    }

    public void customNotifyDataSetChanged() {
        notifyDataChangedWithoutCrashing();
    }

    @Override
    public List<BaseAdapter<TabItem, BaseHolder<TabItem>>> getDataSource() {
        return super.getDataSource();
    }
    /**
     * Returns null for any adapter that is not a show-more row, which lets the search loop test
     * and cast in one step.
     */
    private ShowMoreModular parseShowMoreModular(BaseAdapter baseAdapter){
        return baseAdapter instanceof ShowMoreModular ? (ShowMoreModular) baseAdapter : null;
    }
    @Override
    public String getTemplateName() {
        return "Videos (Modular)";
    }

    public class  SetupTabItemHandlerImpl extends FexiableSetupTabItemHandler{
        @Override
        public void updateAdapter() {
            customNotifyDataSetChanged();
        }
        @Override
        public void onPivotShareCarouselItemClick(Feature feature, ViewGroup source, Tab pivotTab) {

        }

        /**
         * Expands the show-more row whose id matches; a null list, null id or unknown id does
         * nothing.
         */
        public void notifyItemRangeInsertedAdapter(String showMoreId) {
            if(dataSource==null || showMoreId == null)
                return;
            int globalIndex = -1, size = dataSource.size();
            ShowMoreModular showMoreModular = null;
            for (int i = 0; i < size; i++) {
                showMoreModular = parseShowMoreModular(dataSource.get(i));
                if(showMoreModular!=null && showMoreId.equals(showMoreModular.getShowMoreId())){
                    globalIndex = i;
                    break;
                }
            }
            // After a full loop without a match, showMoreModular may still hold the last row
            // checked, so the -1 index is what actually signals the miss.
            if(showMoreModular == null || globalIndex <= -1)
                return;
            // The size is read before getAndRemoveSubList drains the queue, so it counts every
            // hidden adapter, not just those still left afterwards.
            int showMoreSize = showMoreModular.getSize();
            if(showMoreSize<=0)
                return;
            int limit = showMoreModular.getModularViewDisplayLimit();
            // Example: 8 hidden with limit 6 gives 6 adapters and leaves 2; the row stays and
            // moves to globalIndex + 6. The next click sees 2 <= 6, removes the row and inserts
            // the last 2.
            List<BaseAdapter<TabItem, BaseHolder<TabItem>>> subList  = showMoreModular.getAndRemoveSubList();
            if(subList == null)
                return;

            // the remaining items all fit in this batch, so drop the show-more row
            if(showMoreSize <= limit) {
                // The row is removed before inserting, so the new adapters take its former index.
                dataSource.remove(globalIndex);
                notifyItemRemoved(globalIndex);
            }
            dataSource.addAll(globalIndex, subList);
            notifyItemRangeInserted(globalIndex, subList.size());
        }
    }
}
