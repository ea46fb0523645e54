package com.brideno.V2Refactor.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A parent class for other ViewHolder
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * A function for doing something when the object was bound
     * This function might be override in sub-classes
     *
     * @param o : Object was bound
     */
    protected void onBind(T o) {
        // Subclasses that override onBind must call super. Otherwise the row never gets this
        // holder as its click listener.
        itemView.setOnClickListener(this);
    }
}
