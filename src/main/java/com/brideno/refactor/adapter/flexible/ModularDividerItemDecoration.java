/*
 * Adds spacing around the rows of a ModularAdapter, using each row adapter's column count and
 * left/right edge flags, which ModularHandler assigns. Single-column rows get side margins only on
 * flagged edges. Multi-column rows get half margins on their inner edges, so two neighbours add up
 * to one full gap. Extra space goes above the first row and module headers and below the last
 * single-column row.
 */
package com.brideno.refactor.adapter.flexible;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;

public class ModularDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, bottom, left, right, header,footer;

    public ModularDividerItemDecoration(int top, int bottom, int left, int right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        // The first row gets 8 more than top, and the last single-column row gets 12 more than
        // bottom.
        this.header=top + 8;
        this.footer=bottom + 12;


    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adt = parent.getAdapter();
        // Any other adapter gets no offsets.
        if (!(adt instanceof ModularAdapter)) {
            return;
        }
        // NO_POSITION is returned for a view that is being removed or is not yet laid out, so no
        // offsets are given then.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (position < adt.getItemCount()) {
            @SuppressWarnings("unchecked")
            BaseAdapter<TabItem, BaseHolder<TabItem>> item = ((ModularAdapter) adt).getItem(position);
            if(item.getColumn() == 1) {
                if(item.isRightItem()) {
                    outRect.right = this.right;
                }
                if(item.isLeftItem()) {
                    outRect.left = this.left;
                }
            } else {
                //right
                if(item.isRightItem()) {
                    outRect.right = this.right;
                } else {
                    // Example: with right = 16, an inner edge gets 8, and the neighbouring cell's
                    // left half of 8 makes a 16 gap.
                    outRect.right = this.right / 2;
                }

                //left
                if(item.isLeftItem()) {
                    outRect.left = this.left;
                } else {
                    outRect.left = this.left / 2;
                }
            }

            // Title headers get no bottom offset, leaving them close to the content under them.
            if(!(item instanceof TitleHeaderAdapter)) {
                if(parent.getAdapter() != null && position == parent.getAdapter().getItemCount() -1 && item.getColumn() == 1){
                    outRect.bottom = footer;
                } else {
                    outRect.bottom = this.bottom;
                }
            }


            if(position == 0) {
                outRect.top = this.header;
            } else if(item.isModularHeader()) {
                // Module headers after the first row get a fixed top offset of 8, independent of
                // the constructor values.
                outRect.top = 8;
            }
        }
    }
}
