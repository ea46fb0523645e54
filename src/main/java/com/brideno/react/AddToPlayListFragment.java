/*
 * newInstanceItem stores the item's id, type and data source in the fragment arguments.
 * getInitialProperties later reads them back and nests them under "Item" inside the standard React
 * props, which the component receives when it launches.
 */
package com.brideno.react;

import android.os.Bundle;

import com.brideno.core.IItem;

/**
 * Full-screen React screen for the "AddToPlayList" component, which adds one item to the user's
 * custom playlists.
 */
public class AddToPlayListFragment extends ReactFragment {

    public static AddToPlayListFragment newInstanceItem(IItem item) {
        Bundle args = new Bundle();
        args.putString(ITEM_ID, item.getItemId());
        args.putString(ITEM_TYPE, item.getType());
        // The data source uses a plain key instead of a ReactFragment constant, and it is read
        // back under that same key.
        args.putString("DataSource", item.getDataSource());
        AddToPlayListFragment fragment = new AddToPlayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle properties = getStandardProperties();
        Bundle item = new Bundle();
        item.putString("ItemId", getItemId());
        item.putString("ItemType", getItemType());
        // Without arguments, the Item bundle simply lacks DataSource.
        if (getArguments() != null) {
            item.putString("DataSource", getArguments().getString("DataSource"));
        }
        properties.putBundle("Item", item);
        return properties;
    }

    @Override
    public boolean shouldBeShowFullScreen() {
        return true;
    }

    @Override
    public String getMainComponentName() {
        return "AddToPlayList";
    }
}
