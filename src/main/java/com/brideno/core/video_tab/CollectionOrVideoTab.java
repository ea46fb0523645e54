package com.brideno.core.video_tab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lesweat.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.tab.ui.CollectionDetailTab;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

/**
 * A tab or collection under the tab's toolbar: its items in the style of its template (or of the
 * template given to newInstance), plus about, resources and comments pages where the template
 * has them. The content is a CollectionDetailTab, added as a child.
 */
public class CollectionOrVideoTab extends BaseToolbarFragment {

    public static CollectionOrVideoTab newInstance(Tab tab) {
        return newInstance(tab != null ? tab.getTabId() : "", null);
    }

    public static CollectionOrVideoTab newInstance(Tab tab, String templateName) {
        return newInstance(tab != null ? tab.getTabId() : "", templateName);
    }

    public static CollectionOrVideoTab newInstance(TabItem tabItem) {
        return newInstance(tabItem != null ? tabItem.getChildId() : "", null);
    }

    public static CollectionOrVideoTab newInstance(TabItem tabItem, String templateName) {
        return newInstance(tabItem != null ? tabItem.getChildId() : "", templateName);
    }

    private static CollectionOrVideoTab newInstance(String tabId, String templateName) {
        CollectionOrVideoTab fragment = new CollectionOrVideoTab();
        fragment.setArguments(getArguments(tabId, templateName));
        return fragment;
    }

    protected static Bundle getArguments(String tabId, String templateName) {
        Bundle bundle = new Bundle();
        bundle.putString(TAB_ID, tabId);
        if (!TextUtils.isEmpty(templateName)) {
            bundle.putString(TEAMPLATE_NAME, templateName);
        }
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_or_video_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab != null && getChildFragmentManager().findFragmentById(R.id.collection_or_video_content) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.collection_or_video_content, getListFragment())
                    .commit();
        }
    }

    /**
     * The collection page: its items in the template's style, with about, resources and comments
     * pages for the collection-details templates. The template argument, when given, overrides the
     * tab's own.
     */
    protected LVAFragment getListFragment() {
        String templateName = getArguments() != null ? getArguments().getString(TEAMPLATE_NAME) : null;
        if (TextUtils.isEmpty(templateName)) {
            return CollectionDetailTab.newInstance(getTabId());
        }
        return CollectionDetailTab.newInstance(getTabId(), templateName);
    }
}
