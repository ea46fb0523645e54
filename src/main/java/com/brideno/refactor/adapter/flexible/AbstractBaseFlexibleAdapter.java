package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are sub-adapters, one row each: the sub-adapter makes and binds the row's
 * holder. Holders of sub-adapters are inner classes bound to their own adapter, so each
 * sub-adapter gets its own view types and holders are never shared between two of them.
 */
public abstract class AbstractBaseFlexibleAdapter<T, A extends BaseAdapter<T, BH>, BH extends BaseHolder<T>> extends BaseAdapter<A, BH> {

    private final List<A> typeAdapters = new ArrayList<>();
    private final List<Integer> typeInnerTypes = new ArrayList<>();

    public AbstractBaseFlexibleAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    public void setItems(List<A> items) {
        dataSource = items != null ? items : new ArrayList<A>();
        if (recyclerView != null) {
            for (A adapter : dataSource) {
                adapter.onAttachedToRecyclerView(recyclerView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 0 : dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        A adapter = getItem(position);
        int innerType = adapter.getDataSource() == null || adapter.getDataSource().isEmpty() ? 0 : adapter.getItemViewType(0);
        // One base type per sub-adapter, and one per inner type that sub-adapter reports.
        for (int i = 0; i < typeAdapters.size(); i++) {
            if (typeAdapters.get(i) == adapter && typeInnerTypes.get(i) == innerType) {
                return i;
            }
        }
        typeAdapters.add(adapter);
        typeInnerTypes.add(innerType);
        return typeAdapters.size() - 1;
    }

    @NonNull
    @Override
    public BH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return typeAdapters.get(viewType).onCreateViewHolder(parent, typeInnerTypes.get(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull BH holder, int position) {
        A adapter = getItem(position);
        holder.bind(adapter, position);
        adapter.onBindViewHolder(holder, 0);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (dataSource != null) {
            for (A adapter : dataSource) {
                adapter.onAttachedToRecyclerView(recyclerView);
            }
        }
    }
}
