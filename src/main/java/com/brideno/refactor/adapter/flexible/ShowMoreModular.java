/*
 * Acts as a one-row adapter that shows a "show more" button and holds a queue of not-yet-shown
 * child adapters. ModularHandler fills the queue, and ModularAdapter's handler reads getSize and
 * the limit and then drains a batch with getAndRemoveSubList when the button is clicked. The
 * holder learns the row's id on bind and passes it to the handler on click. The item data of this
 * adapter is never used: setters are ignored and getItem returns a fresh empty item.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ShowMoreModular extends BaseAdapter<TabItem, BaseHolder<TabItem>> {
    private Queue<BaseAdapter<TabItem, BaseHolder<TabItem>>> items;
    private String showMoreId;
    /**
     * The default of 6 is always replaced by the constructor argument.
     */
    private int modularViewDisplayLimit = 6;
    private ModularAdapter.SetupTabItemHandlerImpl fexiableSetupTabItemHandler;
    public ShowMoreModular(LayoutInflater inflater, ModularAdapter.SetupTabItemHandlerImpl setupTabItemHandlerAdapter, int modularViewDisplayLimit, Queue<BaseAdapter<TabItem, BaseHolder<TabItem>>> items, String showMoreId) {
        super(inflater);
        // The empty list is never filled, because both data-source setters below do nothing.
        dataSource = new ArrayList<>();
        this.modularViewDisplayLimit = modularViewDisplayLimit;
        this.fexiableSetupTabItemHandler = setupTabItemHandlerAdapter;
        this.items = items;
        this.showMoreId = showMoreId;
    }

    public int getSize() {
        // A null queue counts as empty, which makes the expand handler return early.
        return items!=null ? items.size():0;
    }

    public int getModularViewDisplayLimit() {
        return modularViewDisplayLimit;
    }
    public String getShowMoreId() {
        return showMoreId;
    }

    /**
     * Polls up to the limit from the head of the queue, so batches come out in the order the
     * children were queued. Example: limit 6 with 8 queued returns 6 and leaves 2. Returns null
     * when there is no queue.
     */
    public List<BaseAdapter<TabItem,BaseHolder<TabItem>>> getAndRemoveSubList(){

        if(items == null) {
            return null;
        }
        int realLimit = Math.min(modularViewDisplayLimit, items.size());

        List<BaseAdapter<TabItem,BaseHolder<TabItem>>> subList = new ArrayList<>(realLimit);
        for (int i = 0; i < realLimit; i++) {
            subList.add(items.poll());
        }


        return subList;
    }

    @Override
    public TabItem getItem(int position) {
        // A new empty item on every call, not a stored one.
        return new TabItem();
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseHolder<TabItem> holder, int position) {
        //do nothing
    }

    @Override
    public int getItemCount() {
        // Always exactly one row, the button, whatever the queue holds.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getLayout() {
        return R.layout.item_load_more;
    }

    @Override
    public String getTemplateName() {
        return "";
    }

    /**
     * Ignored on purpose: this row shows no item data, so any data passed in is thrown away.
     */
    @Override
    public void setDataSource(List<TabItem> items) {

    }

    @Override
    public void setDataSourceWithoutNotify(List<TabItem> items) {

    }
    class ViewHolder extends BaseHolder<TabItem> implements View.OnClickListener {
        /**
         * Null until bind runs; a click with a null id is ignored by the handler.
         */
        private String showMoreId;

        @Override
        public void onClick(View v) {
            // Only clicks on the button view are forwarded, and only when a handler was supplied.
            if(v.getId() == R.id.show_more && fexiableSetupTabItemHandler!=null){
                fexiableSetupTabItemHandler.notifyItemRangeInsertedAdapter(showMoreId);
            }
        }

        public ViewHolder(View itemView) {
            super(itemView);
            TextView textView = itemView.findViewById(R.id.show_more);
            FontHandler.setupFontForRest(textView);
            textView.setTextSize(14);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
            textView.setBackground(DrawableHelper.getRect());
            // The button text is the show_more string resource, passed through LVATabUtilities for
            // localization.
            textView.setText(LVATabUtilities.getLocalizedString(itemView.getResources().getString(R.string.show_more)));
            textView.setOnClickListener(this);
        }

        @Override
        public void bind(BaseAdapter baseAdapter, int position) {
            super.bind(baseAdapter, position);
            // Here bind receives the adapter itself rather than a TabItem, and only a
            // ShowMoreModular gives the holder its id.
            if(baseAdapter instanceof ShowMoreModular){
                showMoreId =  ((ShowMoreModular) baseAdapter).getShowMoreId();
            }

        }
    }
}
