/*
 * Shows the React Native "Day" component for one date. Callers set date and events as strings
 * before props are built, and getInitialProperties adds them to the standard props along with the
 * ShowJournal app property. A nested appProperties bundle of custom calendar texts is sent only
 * when CustomURLEvents is set.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;

public class DayFragment extends ReactFragment {

    /**
     * Both stay null until their setters run, and null then goes into the props bundle.
     */
    private String date;
    private String events;

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties DayFragment");
        Bundle bundle = ReactFragment.getStandardProperties();
        bundle.putString("events", getEvents());
        bundle.putString("date", getDate());
        // Passed as a string, not a boolean, exactly as it is stored in the app properties.
        bundle.putString("isShowJournal", LVATabUtilities.getAppProperty("ShowJournal"));
        String customUrlAppProperty = LVATabUtilities.getAppProperty("CustomURLEvents");
        // When CustomURLEvents is empty or missing, none of the custom text properties are sent,
        // even if they have values.
        if (!TextUtils.isEmpty(customUrlAppProperty)) {
            Bundle appProperties = new Bundle();
            appProperties.putString("CustomURLEvents", customUrlAppProperty);
            appProperties.putString("CustomCalendarVideoWatchedText", LVATabUtilities.getAppProperty("CustomCalendarVideoWatchedText"));
            appProperties.putString("CustomCalendarVideoScheduledText", LVATabUtilities.getAppProperty("CustomCalendarVideoScheduledText"));
            appProperties.putString("CustomCalendarVideoMissedText", LVATabUtilities.getAppProperty("CustomCalendarVideoMissedText"));
            appProperties.putString("CustomCalendarJournalText", LVATabUtilities.getAppProperty("CustomCalendarJournalText"));
            appProperties.putString("CustomCalendarDeleteWatchedVideoText", LVATabUtilities.getAppProperty("CustomCalendarDeleteWatchedVideoText"));
            appProperties.putString("CustomCalendarNothingScheduledTitleText", LVATabUtilities.getAppProperty("CustomCalendarNothingScheduledTitleText"));
            appProperties.putString("CustomCalendarNothingScheduledSubtitleText", LVATabUtilities.getAppProperty("CustomCalendarNothingScheduledSubtitleText"));
            bundle.putBundle("appProperties", appProperties);
        }
        return bundle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    @Override
    public String getMainComponentName() {
        return "Day";
    }
}
