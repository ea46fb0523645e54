/*
 * Shows the React Native "CalendarSchedule" component for either a Video or a Tab, passed as a
 * Parcelable under item_id. getInitialProperties builds the base props plus a nested "Item" bundle
 * that describes that parcelable. Both kinds use the same ItemId, Title, DataSource and ItemType
 * keys.
 */
package com.brideno.react;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.download.video.VideoHelper;

import java.util.Calendar;

public class CalendarScheduleFragment extends ReactFragment {
    private final static String ITEM_FLAG = "item_id";

    public static CalendarScheduleFragment newInstance(Video video) {
        Bundle args = new Bundle();
        args.putParcelable(ITEM_FLAG, video);
        CalendarScheduleFragment fragment = new CalendarScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static CalendarScheduleFragment newInstance(Tab tab) {
        Bundle args = new Bundle();
        args.putParcelable(ITEM_FLAG, tab);
        CalendarScheduleFragment fragment = new CalendarScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarSchedule";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties CalendarScheduleFragment");
        Bundle options = new Bundle();
        options.putString("ReactView", getMainComponentName());
        options.putString("AppId", LVATabUtilities.appId);
        options.putString("CustomerId", Utilities.getExternalCustomerID());
        options.putBoolean("DarkMode", GetPropertiesApp.isDark);
        // Item is always attached, and stays empty when there are no arguments or the parcelable
        // is neither type.
        Bundle item = new Bundle();
        if (getArguments() != null) {
            Parcelable p = getArguments().getParcelable(ITEM_FLAG);
            if (p instanceof Video) {
                Video video = (Video) p;
                // For a video, ItemId and VideoId both carry the video id.
                item.putString("ItemId", video.getVideoId());
                item.putString("VideoId", video.getVideoId());
                item.putString("Title", video.getTitle());
                item.putString("DataSource", video.getDataSource());
                item.putString("ItemType", video.getType());
                // DateLiveStream is added only for a live video whose stream time is still ahead.
                // For example, a timestamp 60000 ms after now gives a difference of 60000 > 0 and
                // is sent, while a past or current time is left out.
                if (VideoHelper.isLiveVideo(video)) {
                    long different = video.getTimestampLiveStream() - Calendar.getInstance().getTimeInMillis();
                    if (different > 0) {
                        item.putLong("DateLiveStream", video.getTimestampLiveStream());
                    }
                }
            }
            // A tab's ItemId is its tab id, and no VideoId or DateLiveStream is set.
            if (p instanceof Tab) {
                Tab tab = (Tab) p;
                item.putString("ItemId", tab.getTabId());
                item.putString("Title", tab.getName());
                item.putString("DataSource", tab.getDataSource());
                item.putString("ItemType", tab.getType());
            }
        }
        options.putBundle("Item", item);
        return options;
    }
}
