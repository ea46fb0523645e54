/*
 * Renders a header row in a modular tab list, showing a child tab's name and, for tabs with more
 * than three items, a localized "view all" label. The adapter supplies the layout, template name
 * and header flag, and its view holder binds each TabItem by looking up the child tab in the
 * shared LVATabUtilities.vidAppTabs map. Clicking the label or title hands the item to the
 * optional FexiableSetupTabItemHandler when one was given. Without a handler, the click pushes a
 * CollectionOrVideoTab through TabLayoutNavigator.
 */
package com.brideno.refactor.adapter.flexible;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.adapter.BaseTabItemCollectionOrVideoAdapter;
import com.brideno.refactor.adapter.FexiableSetupTabItemHandler;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

public class TitleHeaderAdapter extends BaseTabItemCollectionOrVideoAdapter {

    public TitleHeaderAdapter(LayoutInflater inflater, Tab tabValue, int buttonWidth) {
        super(inflater, tabValue, buttonWidth);
        // Set after super so it overrides any value the base constructor assigned to heightImage.
        heightImage = 0;
    }

    public TitleHeaderAdapter(LayoutInflater inflater, Tab tabValue, int buttonWidth, FexiableSetupTabItemHandler setUpTabItem) {
        super(inflater, tabValue, buttonWidth);
        heightImage = 0;
        // When this handler is non-null, onClick delegates to it and does not push a fragment
        // itself.
        this.setUpTabItem = setUpTabItem;
    }

    @Override
    public BaseHolder<TabItem> onCreateViewHolderInsideChild(ViewGroup parent, int viewType) {
        return new TitleHeaderViewHolder(inflater.inflate(getLayout(), parent, false));
    }

    @Override
    public int getLayout() {
        return R.layout.item_title_modular;
    }

    @Override
    public String getTemplateName() {
        return "title modular";
    }

    @Override
    public boolean isModularHeader() {
        return true;
    }

    public class TitleHeaderViewHolder extends BaseHolder<TabItem> implements View.OnClickListener {

        private TextView textView;
        private TextView viewAll;

        public TitleHeaderViewHolder(View itemView) {
            super(itemView);

            setupTitleText(itemView);
            setupViewAll(itemView);
        }

        private void setupTitleText(View itemView) {
            textView = itemView.findViewById(R.id.labelTextView);
            textView.setTextColor(GetPropertiesApp.getTextNormal());
        }

        private void setupViewAll(View itemView) {
            viewAll = itemView.findViewById(R.id.labelRunningTime);
        }

        @Override
        public void bind(TabItem item, int position) {
            super.bind(item, position);

            // The bound item only carries the child id, so the name and the item count come from
            // the shared tab map. When the id is not in the map, nothing below runs.
            Tab tabItem = LVATabUtilities.vidAppTabs.get(item.getChildId());
            if(tabItem != null) {
                textView.setText(tabItem.getName());
                // Strictly more than three items enables "view all". For example, four items show
                // the label, while exactly three hide it. In this branch both the label and the
                // title use this holder as their listener.
                if (tabItem.getTabItems().size() > 3) {
                    viewAll.setVisibility(View.VISIBLE);
                    FontHandler.setupFont(viewAll, 9);
                    viewAll.setTextColor(GetPropertiesApp.getTextNormal());
                    viewAll.setOnClickListener(this);
                    textView.setOnClickListener(this);
                    String viewAllStr = viewAll.getResources().getString(R.string.view_all_horizontal_scoll);
                    viewAll.setText(LVATabUtilities.getLocalizedString(viewAllStr));
                } else {
                    // Holders are recycled, so the title's listener and clickable state from an
                    // earlier bind of a larger tab must be cleared here.
                    viewAll.setVisibility(View.GONE);
                    textView.setOnClickListener(null);
                    textView.setClickable(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // getData() is the item last passed to bind, so a click before any bind does nothing.
            if(getData() != null) {
                if (setUpTabItem != null) {
                    setUpTabItem.handleClickViewAll(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                } else {
                    Tab tab = LVATabUtilities.vidAppTabs.get(getData().getChildId());
                    if (tab != null) {
                        // push CollectionOrVideoTab Large Thumbnail No Button
                        LVAFragment fragment = CollectionOrVideoTab.newInstance(getData(), "Videos (Collection Details Large Thumbnail No Button)");
                        String childId = getData().getChildId();
                        // The tag joins the fragment class name and the child id, so each
                        // collection gets its own navigator entry.
                        TabLayoutNavigator.add(fragment, fragment.getClass().getName() + childId);
                    }
                }
            }
        }
    }
}
