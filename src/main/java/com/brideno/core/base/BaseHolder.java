package com.brideno.core.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row holder of the app's lists. bind stores the row's item and position; subclasses add the
 * drawing.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {
    private T data;
    private int position = RecyclerView.NO_POSITION;

    public BaseHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void bind(T data, int position) {
        this.data = data;
        this.position = position;
    }

    /**
     * For rows that show a whole list (carousels).
     */
    public void bind(List<T> dataSource, int position) {
        this.position = position;
    }

    /**
     * For rows of a list of adapters, where the row item is the adapter itself.
     */
    public void bind(BaseAdapter baseAdapter, int position) {
        this.position = position;
    }

    public T getData() {
        return data;
    }

    public int getBindPosition() {
        return position;
    }

    /**
     * The row's main image, if it has one.
     */
    public View getImageView() {
        return null;
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void event() {
    }
}
