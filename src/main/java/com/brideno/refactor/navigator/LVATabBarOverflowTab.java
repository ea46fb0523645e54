package com.brideno.refactor.navigator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lesweat.R;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabBarOverflowTabAdapter;
import com.brideno.helper.GetPropertiesApp;

/**
 * The "More" tab: lists the main tabs that do not fit in the tab bar. A tapped row opens that
 * tab's screen inside this tab (its root view is the container of pushed screens).
 */
public class LVATabBarOverflowTab extends LVAFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overflow_tab, container, false);
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        ListView list = view.findViewById(R.id.overflow_list);
        list.setAdapter(new LVATabBarOverflowTabAdapter(inflater.getContext()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Row 0 is the first tab past the bar; in the tab array it follows this tab.
                int index = position + LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom();
                if (TabLayoutNavigator.fragments != null && index < TabLayoutNavigator.fragments.length) {
                    TabLayoutNavigator.add(TabLayoutNavigator.fragments[index], "OverflowTab");
                }
            }
        });
        return view;
    }
}
