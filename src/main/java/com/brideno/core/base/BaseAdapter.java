package com.brideno.core.base;

import android.util.Log;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items: each row's holder is bound with its item. Also
 * carries the layout hints that the modular list reads (columns, edges, header).
 */
public abstract class BaseAdapter<T, BH extends BaseHolder> extends RecyclerView.Adapter<BH> {
    protected LayoutInflater inflater;
    protected List<T> dataSource = new ArrayList<>();
    protected RecyclerView recyclerView;
    private boolean leftItem;
    private boolean rightItem;

    public BaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Layout of a row; 0 when the adapter makes its rows another way.
     */
    public int getLayout() {
        return 0;
    }

    public String getTemplateName() {
        return "";
    }

    public T getItem(int position) {
        return dataSource.get(position);
    }

    public List<T> getDataSource() {
        return dataSource;
    }

    public void setDataSource(List<T> dataSource) {
        setDataSourceWithoutNotify(dataSource);
        notifyDataChangedWithoutCrashing();
    }

    public void setDataSourceWithoutNotify(List<T> dataSource) {
        this.dataSource = dataSource != null ? dataSource : new ArrayList<T>();
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BH holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * notifyDataSetChanged, except while the list is computing its layout, when it is posted.
     */
    public void notifyDataChangedWithoutCrashing() {
        try {
            if (recyclerView != null && recyclerView.isComputingLayout()) {
                recyclerView.post(this::notifyDataSetChanged);
            } else {
                notifyDataSetChanged();
            }
        } catch (IllegalStateException e) {
            Log.e("BaseAdapter", "notifyDataChangedWithoutCrashing: " + e.getMessage());
        }
    }

    public int getColumn() {
        return 1;
    }

    public void setPadding(int padding) {
    }

    public boolean isModularHeader() {
        return false;
    }

    /**
     * True when one row shows the whole list, so the row is bound with the list.
     */
    public boolean isBindViewHolderFollowListItem() {
        return false;
    }

    public boolean isLeftItem() {
        return leftItem;
    }

    public void setLeftItem(boolean leftItem) {
        this.leftItem = leftItem;
    }

    public boolean isRightItem() {
        return rightItem;
    }

    public void setRightItem(boolean rightItem) {
        this.rightItem = rightItem;
    }
}
