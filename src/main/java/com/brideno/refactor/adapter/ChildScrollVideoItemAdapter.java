/*
 * Feeds a child horizontal video scroll, keeping only the non-header items of each list it
 * receives.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.lesweat.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;

import java.util.ArrayList;
import java.util.List;

public class ChildScrollVideoItemAdapter extends BaseChildScrollVideoItemAdapter {

    public ChildScrollVideoItemAdapter(LayoutInflater inflater, Tab tab, int roundButtonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tab, roundButtonWidth, setUpTabItem);
    }

    @Override
    public void setDataSource(List<TabItem> dataSource) {
        // A null or empty list returns early, so the items already shown stay in place rather than
        // being cleared.
        if(dataSource == null || dataSource.size() == 0){
            return;
        }
        if (this.dataSource == null) {
            this.dataSource = new ArrayList<>();
        }
        // The list is cleared in place, so the list object created once is reused. Section headers
        // are dropped; for example, [header, a, b] becomes [a, b].
        this.dataSource.clear();
        for(TabItem item : dataSource){
            if(item.isSectionHeader()) continue;
            this.dataSource.add(item);
        }
        try {
            notifyDataSetChanged();
        }catch (Exception e){
        }
    }

    @Override
    public int getLayout() {
        return R.layout.item_child_video_scroll;
    }

    @Override
    public String getTemplateName() {
        return "";
    }
}
