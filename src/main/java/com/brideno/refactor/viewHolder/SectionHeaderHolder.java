/*
 * Binds a list's section header item to one text view, styled once with a FontHandler font and the
 * app's normal text colour. The template name and setup handler are kept as protected fields.
 */
package com.brideno.refactor.viewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.font.FontHandler;

/**
 * Full-width title row for a "sectionheader" item of a list: shows the item's section header
 * text, or its title when it has none.
 */
public class SectionHeaderHolder extends BaseHolder<TabItem> {
    protected final TextView title;
    protected final String templateName;
    protected final FexiableSetupTabItemHandler setUpTabItem;

    /**
     * Font and colour are set here rather than in bind, so a recycled holder keeps its style and
     * bind only swaps text.
     */
    public SectionHeaderHolder(View itemView, String templateName, FexiableSetupTabItemHandler setUpTabItem) {
        super(itemView);
        this.templateName = templateName;
        this.setUpTabItem = setUpTabItem;
        title = itemView.findViewById(R.id.labelTextView);
        FontHandler.setupFont(title, 4);
        title.setTextColor(GetPropertiesApp.getTextNormal());
    }

    @Override
    public void bind(TabItem item, int position) {
        super.bind(item, position);
        // Null or empty header text falls back to getItemNameOrTitle. For example, header "" with
        // title "Week 1" shows "Week 1".
        String text = item.getSectionHeader();
        title.setText(TextUtils.isEmpty(text) ? item.getItemNameOrTitle() : text);
    }
}
