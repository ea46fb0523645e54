package com.brideno.refactor.todayTab;

import android.text.TextUtils;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Prepares videos for the "today" auto collection while the video list is parsed: stores each
 * video's upload date, and adds videos whose tag matches the collection's AutoCollectionTag to
 * that collection's items (the collection itself shows only those uploaded today).
 */
public class TodayVideoHandler {
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"
    };

    private final Tab todayTab;

    public TodayVideoHandler() {
        Tab marker = LVATabUtilities.vidAppTabs != null ? LVATabUtilities.vidAppTabs.get("today") : null;
        todayTab = marker != null ? LVATabUtilities.vidAppTabs.get(marker.getTabId()) : null;
    }

    public void setupTodayTabItem(String tag, String sourceDateUploaded, Video video) {
        Calendar uploaded = parseDate(sourceDateUploaded);
        video.setSourceDateUploaded(uploaded);
        if (todayTab == null || todayTab.getProperties() == null) {
            return;
        }
        String autoTag = todayTab.getProperties().get("AutoCollectionTag");
        boolean tagMatches = TextUtils.isEmpty(autoTag)
                || (tag != null && tag.toLowerCase(Locale.US).contains(autoTag.toLowerCase(Locale.US)));
        if (!tagMatches) {
            return;
        }
        Map<String, TabItem> items = todayTab.getTabItems();
        if (items == null) {
            return;
        }
        // The collection's own items are keyed by their index, so a video it already lists is
        // found by its child id.
        for (TabItem listed : items.values()) {
            if (video.getVideoId().equals(listed.getChildId())) {
                return;
            }
        }
        TabItem item = new TabItem("video", video.getVideoId());
        item.setTabId(todayTab.getTabId());
        item.setPosition(items.size() + 1);
        items.put(video.getVideoId(), item);
    }

    private static Calendar parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(value);
                if (date != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    return calendar;
                }
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
