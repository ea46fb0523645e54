/*
 * Static helpers that parse a UTC date string into epoch milliseconds, check whether a timestamp
 * is still in the future, and format a start time as a label. Labels are shown in the device's
 * default time zone and locale. getLiveStreamTimeText relies on getDayType, which compares the
 * calendar day and year with today and with tomorrow.
 */
package com.brideno.refactor.exoPlayer.live;

import android.text.TextUtils;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.concurrent.TimeUnit;

public class LiveStreamTimeHelper {

    /**
     * Parses the pattern yyy-MM-d HH:mm:ss as UTC. Empty input or a parse failure returns 0, a
     * value ComingLiveStreamScreen.newInstance rejects.
     */
    public static long getTimeStamp(String strTimeStamp ) {
        long timestamp = 0;
        if(!TextUtils.isEmpty(strTimeStamp)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyy-MM-d HH:mm:ss", Locale.getDefault());
            simpleDateFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
            try {
                Date date = simpleDateFormat.parse(strTimeStamp);
                if(date != null) {
                    timestamp = date.getTime();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return timestamp;
    }

    public static boolean isComingLiveVideo(long timeStamp) {
        long currentTimeStamp = System.currentTimeMillis();

        // True only when the timestamp is strictly later than now. A timestamp equal to now does
        // not count as upcoming.
        return (timeStamp - currentTimeStamp) > 0;
    }


    /**
     * A start later today gives the localized today text plus the time as hh:mm a. Tomorrow works
     * the same way. Any other day, past days included, shows day, abbreviated month and time.
     */
    public static String getLiveStreamTimeText(long liveStringTimestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(liveStringTimestamp);

        int dayType = getDayType(calendar);
        if(dayType == 0) { // today
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String strDate = simpleDateFormat.format(new Date(liveStringTimestamp));

            return LVATabUtilities.getLocalizedString(R.string.live_stream_today) + " " + strDate;
        }

        if(dayType == 1) { // tomorrow
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            String strDate = simpleDateFormat.format(new Date(liveStringTimestamp));

            return LVATabUtilities.getLocalizedString(R.string.live_stream_tomorrow) + " " + strDate;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM hh:mm a", Locale.getDefault());
        return simpleDateFormat.format(new Date(liveStringTimestamp));
    }

    /**
     * Returns 0 for today, 1 for tomorrow and 2 otherwise. Adding one DATE rolls over month and
     * year, so tomorrow is still found across a month or year boundary.
     */
    public static int getDayType(Calendar calendar) {
        // check today date is the same
        Calendar currentDate = Calendar.getInstance();
        if(isTheSameDate(calendar, currentDate)) {
            return 0;
        }

        // check tomorrow date is the same
        currentDate.add(Calendar.DATE, 1);
        if(isTheSameDate(calendar, currentDate)) {
            return 1;
        }

        return 2;
    }

    /**
     * Both the day of year and the year must match. Day of year alone would equate the same day in
     * different years.
     */
    private static boolean isTheSameDate(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR) &&
                calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
    }
    /**
     * Truncates toward zero: 172,799 s gives 1 day.
     */
    private static long getDistanceDays(long timeStamp) {
        long secondTime = getSecondTime(timeStamp);
        return TimeUnit.DAYS.convert(secondTime, TimeUnit.SECONDS);
    }

    /**
     * Whole seconds until the timestamp, truncated. The result is negative once the timestamp is
     * past.
     */
    private static long getSecondTime(long timeStamp) {
        long currentTime = System.currentTimeMillis();
        return (timeStamp - currentTime) / 1000 ;
    }
}
