package com.brideno.usecase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates in the forms the server's event API uses, in the device's time zone.
 */
public class DateOnBackgroundHelper {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** e.g. "2024-05-01" */
    public static String getTodayString() {
        return format(DATE, Calendar.getInstance());
    }

    /** e.g. "2024-05-01 14:03:10" */
    public static String getTodayIncludeTimeString() {
        return format(DATE_TIME, Calendar.getInstance());
    }

    public static String getCurrentDateTime() {
        return getTodayIncludeTimeString();
    }

    /** Today at midnight, e.g. "2024-05-01 00:00:00" */
    public static String getStartingTodayDateString() {
        return getTodayString() + " 00:00:00";
    }

    /** 60 days from today, end of that day, e.g. "2024-06-30 23:59:59" */
    public static String getNext60DaysFromTodayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 60);
        return format(DATE, calendar) + " 23:59:59";
    }

    /** Short name of the device's time zone, e.g. "GMT+07:00" or "PST". */
    public static String getTimezone() {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(timeZone.inDaylightTime(Calendar.getInstance().getTime()), TimeZone.SHORT);
    }
}
