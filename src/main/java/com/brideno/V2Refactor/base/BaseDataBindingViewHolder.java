/*
 * Pairs a view holder with the data binding whose root it wraps. On each bind it runs the base
 * onBind first, then executePendingBindings so bound values apply at once instead of on the next
 * frame.
 */
package com.brideno.V2Refactor.base;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * A parent class for all ViewHolder that can use DataBinding.
 */
public abstract class BaseDataBindingViewHolder<T, H extends ViewDataBinding> extends BaseViewHolder<T> {
    protected H dataBinding;

    public BaseDataBindingViewHolder(@NonNull H dataBinding) {
        super(dataBinding.getRoot());
        this.dataBinding = dataBinding;
    }

    @Override
    protected void onBind(T object) {
        super.onBind(object);
        dataBinding.executePendingBindings();
    }
}
