/*
 * Binds a section header video of the up-next list to one text view that shows the video's title.
 * The view is styled once with a FontHandler font and the app's normal text colour.
 */
package com.brideno.refactor.viewHolder;

import android.view.View;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.Video;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.font.FontHandler;

/**
 * Title row for a "sectionheader" video of the up-next list: shows the video's title.
 */
public class UpNextSectionHeaderHolder extends BaseHolder<Video> {
    protected final TextView title;
    protected final String templateName;
    protected final FexiableSetupTabItemHandler setUpTabItem;

    /**
     * Styling is applied once when the holder is made; bind only changes the text, so recycled
     * rows keep their style.
     */
    public UpNextSectionHeaderHolder(View itemView, String templateName, FexiableSetupTabItemHandler setUpTabItem) {
        super(itemView);
        this.templateName = templateName;
        this.setUpTabItem = setUpTabItem;
        title = itemView.findViewById(R.id.labelTextView);
        FontHandler.setupFont(title, 4);
        title.setTextColor(GetPropertiesApp.getTextNormal());
    }

    @Override
    public void bind(Video item, int position) {
        super.bind(item, position);
        title.setText(item.getTitle());
    }
}
