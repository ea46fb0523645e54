package com.brideno.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between list items, in pixels. column 1 is a vertical list, more is a grid with that
 * many columns (the side spacing is shared so all cells keep the same width), 0 is a horizontal
 * list where neighbours share the side spacing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, bottom, left, right, column;

    public DividerItemDecoration(int top, int bottom, int left, int right, int column) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.column = column;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (column <= 0) {
            int count = state.getItemCount();
            outRect.left = position == 0 ? left : left / 2;
            outRect.right = position == count - 1 ? right : right / 2;
            outRect.top = top;
            outRect.bottom = bottom;
        } else if (column == 1) {
            outRect.left = left;
            outRect.right = right;
            outRect.top = position == 0 ? top : 0;
            outRect.bottom = bottom;
        } else {
            int col = position % column;
            outRect.left = left - col * left / column;
            outRect.right = (col + 1) * right / column;
            outRect.top = position < column ? top : 0;
            outRect.bottom = bottom;
        }
    }
}
