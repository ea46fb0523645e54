package com.brideno.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brideno.config.EventSharePreferences;
import com.brideno.core.LVATabUtilities;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Title and message are set per instance and sent as extras with the alarm.
 */
public class AlarmHandler {
    public String title;
    public String message;
    /**
     * Shared by all instances; picks between RTC_WAKEUP and RTC for every alarm set afterwards.
     */
    public static boolean isDeviceWakeup = true;

    private static final AtomicInteger alarmSequence = new AtomicInteger();

    public AlarmHandler(String title, String message) {
        this.title = title;
        this.message = message;
    }

    /**
     * Hàm thêm một alarm để chờ.
     *
     * @param context      ngữ cảnh
     * @param receiver     lớp sẽ được gọi sau khi alarm kết thúc
     * @param timeInMillis thời gian đợi
     */
    public void addAlarm(Context context, Class receiver, long timeInMillis) {
        // timeInMillis here is a delay from now, not an epoch time. For example, 3,600,000 fires
        // one hour after the call.
        Log.e("VIDAPP", "addAlarm time" + timeInMillis);
        addTimeAlarm(context, receiver, System.currentTimeMillis() + timeInMillis);
    }

    /**
     * Thêm alarm dựa trên thời gian nhất định.
     *
     * @param context      ngữ cảnh
     * @param receiver     lớp sẽ được gọi sau khi alarm kết thúc
     * @param timeInMillis thời điểm kích hoạt alarm
     */
    private void addTimeAlarm(Context context, Class receiver, long timeInMillis) {
        // If the service is not an AlarmManager, nothing is scheduled and no ID is stored.
        Object obj = context.getSystemService(Context.ALARM_SERVICE);
        if (obj instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) obj;
            // Exact, and still fires while the device is in Doze idle.
            alarmManager.setExactAndAllowWhileIdle(getAlarmType(), timeInMillis, getPendingAlarmIntent(context, receiver));
        }
    }

    /**
     * Nhận PendingIntent
     */
    private PendingIntent getPendingAlarmIntent(Context context, Class receiver) {
        Intent intent = new Intent(context, receiver);
        // The action is the current time in milliseconds plus a sequence number, so each alarm gets
        // its own PendingIntent even though request code 0 is shared. It is stored so
        // cancelAllAlarmMainThread can rebuild a matching intent.
        String uniqueId = System.currentTimeMillis() + "_" + alarmSequence.getAndIncrement();
        EventSharePreferences.getInstance().addStoreEventAlarm(uniqueId);
        intent.setAction(uniqueId);
        intent.setPackage(context.getPackageName());
        // Extras play no part in PendingIntent matching, so they cannot be used to cancel an
        // alarm.
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Trả về loại alarm
     */
    private int getAlarmType() {
        return isDeviceWakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
    }

    /**
     * Hủy tất cả alarm
     */
    public static void cancelAllAlarm() {
        ClearTimeToAlarmWorker clearTimeToAlarmWorker = new ClearTimeToAlarmWorker();
        clearTimeToAlarmWorker.execute();
    }


    /**
     * Hủy tất cả alarm
     */
    public static void cancelAllAlarmMainThread() {
        // Every key in EventSharePreferences is taken as an alarm action.
        Map<String, ?> keys = EventSharePreferences.getInstance().getAll();
        Object obj = LVATabUtilities.context.getSystemService(Context.ALARM_SERVICE);
        if (obj instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) obj;
            if (keys != null) {
                for (Map.Entry<String, ?> entry : keys.entrySet()) {
                    String key = entry.getKey();
                    callAlarm(LVATabUtilities.context, ScheduleReceiver.class, key, alarmManager);
                }
            }
        }
        // Clears the stored IDs even when AlarmManager was unavailable and nothing was cancelled.
        EventSharePreferences.getInstance().clear();
    }

    /**
     * Hàm cho phép hủy alarm
     *
     * @param context      ngữ cảnh
     * @param receiver     lớp sẽ được gọi sau khi alarm kết thúc
     * @param action       tên lịch trình
     * @param alarmManager người quản lý alarm
     */
    private static void callAlarm(Context context, Class receiver, String action, AlarmManager alarmManager) {
        // Component, package and action must match getPendingAlarmIntent, or cancel finds no alarm
        // to remove.
        Intent intent = new Intent(context, receiver);
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarmManager.cancel(pending);
        }
    }
}
