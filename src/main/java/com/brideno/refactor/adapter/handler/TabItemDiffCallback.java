/*
 * Supplies DiffUtil with list sizes and per-position comparisons. DiffUtil first pairs old and new
 * rows with areItemsTheSame, and asks areContentsTheSame only for paired rows to decide whether a
 * row needs rebinding.
 */
package com.brideno.refactor.adapter.handler;

import androidx.recyclerview.widget.DiffUtil;

import com.brideno.core.TabItem;

import java.util.List;
import java.util.Objects;

/**
 * Compares two lists of tab items: the same item is the same tab id and child id; its content is
 * unchanged when type, title and thumbnail are.
 */
public class TabItemDiffCallback extends DiffUtil.Callback {
    private final List<TabItem> oldList;
    private final List<TabItem> newList;

    public TabItemDiffCallback(List<TabItem> oldList, List<TabItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing null against a list of n items reports n
        // insertions.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        TabItem oldItem = oldList.get(oldItemPosition);
        TabItem newItem = newList.get(newItemPosition);
        // Two null entries count as the same item; a null and a non-null never do.
        if (oldItem == null || newItem == null) {
            return oldItem == newItem;
        }
        // An item that keeps its ids but changes title or thumbnail is paired and rebound, not
        // removed and inserted.
        return Objects.equals(oldItem.getTabId(), newItem.getTabId())
                && Objects.equals(oldItem.getChildId(), newItem.getChildId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        TabItem oldItem = oldList.get(oldItemPosition);
        TabItem newItem = newList.get(newItemPosition);
        if (oldItem == null || newItem == null) {
            return oldItem == newItem;
        }
        return Objects.equals(oldItem.getType(), newItem.getType())
                && Objects.equals(oldItem.getTitle(), newItem.getTitle())
                && Objects.equals(oldItem.getUrlThumbnail(), newItem.getUrlThumbnail());
    }
}
