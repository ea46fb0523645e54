/*
 * Turns this month's events into reminder alarms. setNotificationInApp starts the background
 * rebuild, which calls setupAlarm. For each scheduled event that matches a known video, setupAlarm
 * computes how far away the event is. It then sets up to two alarms, one hour and twelve hours
 * before the start, each carrying the video title and a localized message for ScheduleReceiver.
 */
package com.brideno.notifications;

import android.content.Context;
import android.util.Log;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.event.Event;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ScheduleNotification {
    private static final int HOUR_IN_MILLISECONDS = 60 * 60 * 1000;
    private static final int _12_HOUR_IN_MILLISECONDS = 12 * 60 * 60 * 1000;
    private static final String formatClassBeginAnHour = "%s %s!";

    public static void setNotificationInApp() {
        AddATimeToAlarmHandler addATimeToAlarmHandler = new AddATimeToAlarmHandler();
        addATimeToAlarmHandler.execute();
        Log.d("VIDAPP", "setNotificationInApp: ");
    }

    /**
     * Thiết lập một alarm cho khoảng thời gian nhắc nhở trong lịch trình
     *
     * @param context                    ngữ cảnh
     * @param eventInCurrentMonthWithUrl danh sách lịch trình
     */
    public static void setupAlarm(Context context, List<Event> eventInCurrentMonthWithUrl) {
        // Event dates are parsed in the device's default time zone. currentDate is taken once, so
        // every delay in the loop is measured from the same instant.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date currentDate = Calendar.getInstance().getTime();
        String title;
        String message;
        for (int i = 0; i < eventInCurrentMonthWithUrl.size(); i++) {
            Event event = eventInCurrentMonthWithUrl.get(i);
            long timerAlarm = getDistanceTime(event, simpleDateFormat, currentDate); // Thời gian sẽ xảy ra ở cách biệt.
            if (timerAlarm > 0) {
                // Events with no video under their item id get no alarms.
                Video video = LVATabUtilities.vidAppVideos.get(String.valueOf(event.getItemId()));
                if (video != null) {
                    // Example: an event 5 hours away gives 18,000,000 ms. Subtracting one hour
                    // leaves 14,400,000, an alarm in 4 hours, while the 12-hour offset comes out
                    // negative and is skipped.
                    long timeBeforeAnHour = timerAlarm - HOUR_IN_MILLISECONDS;
                    if (timeBeforeAnHour > 0) {
                        title = video.getTitle();
                        message = String.format(formatClassBeginAnHour, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.is_scheduled_to_start_in)), LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.an_hour)));
                        setAlarmManager(context, title, message, timeBeforeAnHour);
                    }
                    // Each offset is checked on its own, so an event more than 12 hours away gets
                    // both alarms.
                    long timeBefore12Hour = timerAlarm - _12_HOUR_IN_MILLISECONDS;
                    if (timeBefore12Hour > 0) {
                        title = video.getTitle();
                        message = String.format(formatClassBeginAnHour, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.is_scheduled_to_start_in)), LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string._12_hour)));
                        setAlarmManager(context, title, message, timeBefore12Hour);
                    }
                }
            }
        }
    }

    /**
     * Tính toán thời gian khoảng cách
     *
     * @param event             lịch trình hiện tại
     * @param simpleDateFormat  định dạng ngày/tháng/năm
     * @param currentDateString ngày hiện tại
     */
    private static long getDistanceTime(Event event, SimpleDateFormat simpleDateFormat, Date currentDateString) {
        // Yields the event time minus now in milliseconds. It returns -1, which setupAlarm skips,
        // for a type other than scheduled in any letter case, an unparsable date, or any exception
        // such as a null type.
        try {
            String eventType = event.getEventType().toLowerCase();
            if (eventType.equals("scheduled")) {
                String eventTimeString = event.getEventDate();
                Date eventDate = simpleDateFormat.parse(eventTimeString);
                if (eventDate != null) {
                    long eventDateInLongFormat = eventDate.getTime();
                    long currentDateInLongFormat = currentDateString.getTime();
                    return eventDateInLongFormat - currentDateInLongFormat;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static void setAlarmManager(Context context, String title, String message, long
            timerAlarm) {
        AlarmHandler alarmHandler = new AlarmHandler(title, message);
        // addAlarm adds the current time to this delay to get the absolute trigger time.
        alarmHandler.addAlarm(context, ScheduleReceiver.class, timerAlarm);
    }
}
