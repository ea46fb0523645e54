/*
 * Keeps a lazily created item list behind a RecyclerView adapter and passes each position's item
 * to its holder's onBind. Subclasses create the holders, for example through getDataBinding, while
 * setItems, refresh and addRefresh replace or extend the list.
 */
package com.brideno.V2Refactor.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<H, T extends BaseViewHolder<H>> extends RecyclerView.Adapter<T> {
    protected List<H> items;

    /**
     * A null or empty list is ignored, so the current items stay. Unlike refresh, no change
     * notification is sent.
     */
    public void setItems(List<? extends H> items) {
        if (items != null && items.size() > 0) {
            createItems();
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public void refresh(@NonNull List<? extends H> items) {
        createItems();
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Appends one item and notifies only the new last position. For example, a list of 3 becomes 4
     * and position 3 is reported as inserted.
     */
    public <HT extends H> void addRefresh(HT item) {
        createItems();
        items.add(item);
        this.notifyItemInserted(items.size() - 1);
    }

    private void createItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull T holder, int position) {
        // Positions outside the list, or a list that was never created, bind nothing.
        if (this.items != null && position >= 0 && position < this.items.size()) {
            holder.onBind(this.items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public List<H> getItems() {
        return this.items;
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the item root
     * itself.
     */
    protected <X extends ViewDataBinding> X getDataBinding(int layout, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return DataBindingUtil.inflate(inflater,layout,parent, false);
    }
}
