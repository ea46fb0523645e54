/*
 * Shows the React Native "CalendarPicker" component for one video. newInstance stores the video id
 * in the arguments. getInitialProperties looks that id up in LVATabUtilities.vidAppVideos and, if
 * the video is found, adds its id and title to the standard props.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;

public class CalendarPicker extends ReactFragment {
    private final static String VIDEO_ID = "VideoId";

    public static CalendarPicker newInstance(String videoId) {
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        CalendarPicker fragment = new CalendarPicker();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle options = getStandardProperties();
        // Missing arguments, an empty id or an unknown video all leave the props as the standard
        // set.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(VIDEO_ID))) {
            Video video = LVATabUtilities.vidAppVideos.get(getArguments().getString(VIDEO_ID));
            if (video != null) {
                options.putString(VIDEO_ID, video.getVideoId());
                options.putString("Title", video.getTitle());
            }
        }
        return options;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarPicker";
    }
}
