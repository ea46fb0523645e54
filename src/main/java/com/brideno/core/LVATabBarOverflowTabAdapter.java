/*
 * Lists the tabs that do not fit along the bottom bar, shifting each row position past the
 * bottom-bar tabs to index the tab list. Each row's icon and label come from one of two sources,
 * chosen by whether a raw resource named properties_app exists: without it, names come from
 * mainTabs and Glide loads icons from a remote base URL plus the tab's icon name; with it, both
 * come from the Tab<n>Image and Tab<n>Name app properties.
 */
package com.brideno.core;

import static com.brideno.core.LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom;
import static com.brideno.core.LVATabUtilities.getAppProperty;
import static com.brideno.core.LVATabUtilities.mainActivity;
import static com.brideno.core.LVATabUtilities.mainTabs;
import static com.brideno.helper.GetPropertiesApp.getColorText;
import static com.brideno.helper.GetPropertiesApp.getTabBarTintHEX;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class LVATabBarOverflowTabAdapter extends ArrayAdapter<String> {

    private final Context context;
    /**
     * Computed once when the adapter is built, so later changes to mainTabs do not change the row
     * count. With 8 tabs and a bottom limit of 5 this gives 4 rows.
     */
    private int numberOfOverflowItems = mainTabs.size() - getMaxNumberOfTabIconsDisplaydAlongBottom() + 1;

    public LVATabBarOverflowTabAdapter(Context context) {
        super(context, R.layout.overflow_item);
        this.context = context;
    }

    /**
     * A new row is inflated on every call; convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("BRIDENO", "LVATabBarOverflowTabAdapter getView " + position);

        View rowView = null;

        int totalPosition;

        try{
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.overflow_item, parent, false);

            // With a limit of 5, row 0 maps to tab index 4 and row 3 to index 7, the last of 8
            // tabs.
            totalPosition = position + getMaxNumberOfTabIconsDisplaydAlongBottom() - 1;

            ImageView logo = rowView.findViewById(R.id.logo);

            // getIdentifier returns 0 when the resource is absent, which selects the remote-icon
            // branch.
            final int app_properties = mainActivity.getResources().getIdentifier("properties_app","raw",mainActivity.getPackageName());

            if (app_properties == 0) {

                String customIconsURL = "https://cdn.mediahost.example/images/icons/";
                String icon = mainTabs.get(totalPosition).getIcon();
                String imageURL = customIconsURL + icon;
                RequestBuilder<Drawable> requestBuilder = Glide.with(LVATabUtilities.context).load(imageURL).fitCenter();
                requestBuilder.into(logo);

                logo.setColorFilter(getTabBarTintHEX());

                TextView txtView = rowView.findViewById(R.id.label);
                txtView.setText(mainTabs.get(totalPosition).getName());
                txtView.setTextColor(getColorText());

                txtView.setVisibility(View.VISIBLE);

                return rowView;

            } else {
                // The drawable name is the property value up to its first dot, so a value such as
                // home.png looks up the drawable home.
                int iconDrawableID = context.getResources().getIdentifier(getAppProperty("Tab" + totalPosition + "Image").split("\\.")[0], "drawable", context.getPackageName());

                RequestBuilder<Drawable> requestBuilder = Glide.with(LVATabUtilities.context).load(iconDrawableID).fitCenter();
                requestBuilder.into(logo);

                logo.setColorFilter(getTabBarTintHEX());

                TextView txtView = rowView.findViewById(R.id.label);
                txtView.setText(getAppProperty("Tab" + totalPosition + "Name"));

                txtView.setVisibility(View.VISIBLE);

                return rowView;
            }

        } catch (Exception e) {
            // Any failure, such as an index past the end of mainTabs, yields a freshly inflated
            // row hidden with GONE instead of an error.
            e.printStackTrace();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.overflow_item, parent, false);

            rowView.setVisibility(View.GONE);

        }

        return rowView;
    }

    public int getCount() {
        return numberOfOverflowItems;
    }

}
