/*
 * Drives a repeating weather-warning alarm built from single exact alarms. scheduleAlarm picks the
 * next whole hour that lies in the future, stores that hour in Prefs and sets one exact RTC_WAKEUP
 * broadcast back to this receiver. When it fires, onReceive starts WeatherService to send warnings
 * if any alert is enabled. It then always reads the stored hour, adds the repeat interval and
 * schedules again, so the cycle continues only through that call.
 */
package com.dallavan.weather21.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.weather.util.AppLog;
import app.weather.util.Prefs;
import app.weather.util.WeatherUtils;

import com.dallavan.weather21.services.WeatherService;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String TIME_OF_DAY_KEY = "time_of_day";
    private static final String REPEAT_HOUR_KEY = "repeat_hour";

    /**
     * The PendingIntent matches the one being cancelled only when timeOfDay equals the request
     * code used at scheduling, which is the hour stored under "alarm_time_of_day".
     */
    public static void cancelAlarm(Context context, int timeOfDay, int repeatHours) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                timeOfDay,
                intent,
                0);
        alarmManager.cancel(pendingIntent);
    }

    public static void scheduleAlarm(Context context, int timeOfDay) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        int repeatHours = Prefs.getInstance().getInt("warning_time_repeat", 24);

        Calendar alarmStartTime = Calendar.getInstance();
        long now = System.currentTimeMillis();
        alarmStartTime.setTimeInMillis(now);

        // Hours of 24 or more stand for the next day, e.g. 31 becomes 7:00 tomorrow.
        if (timeOfDay >= 24) {
            timeOfDay -= 24;
            alarmStartTime.add(Calendar.DAY_OF_YEAR, 1);
        }
        alarmStartTime.set(Calendar.HOUR_OF_DAY, timeOfDay);
        alarmStartTime.set(Calendar.MINUTE, 0);
        alarmStartTime.set(Calendar.SECOND, 0);

        int hourMillis = 60 * 60 * 1000;
        // With the default of 24 hours this is 86,400,000 ms.
        long alarmInterval = (long) (repeatHours * hourMillis);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long time = alarmStartTime.getTimeInMillis();
        // Step forward by the repeat interval until the alarm lies in the future
        while (time < System.currentTimeMillis()) {
            time += alarmInterval;
        }

        alarmStartTime.setTimeInMillis(time);

        // The hour is re-read after stepping, so the stored value and the request code reflect the
        // time the alarm actually fires.
        timeOfDay = alarmStartTime.get(Calendar.HOUR_OF_DAY);

        AppLog.logErrorTagged("xxxxxxxx", timeOfDay + " - " + repeatHours);

        Prefs.getInstance().putInt2("alarm_time_of_day", timeOfDay);

        // Using the hour as the request code gives alarms at different hours separate
        // PendingIntents.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                timeOfDay,
                intent,
                0);

        // setExact fires only once, so the repetition depends on onReceive scheduling the next
        // alarm.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WeatherUtils.isAnyWeatherAlertEnabled()) {
            // From Android O, a service that is not already running is started in the foreground.
            // One that is running only gets the new action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (WeatherUtils.isServiceRunning(context, WeatherService.class)) {
                    Intent serviceIntent = new Intent(context, WeatherService.class);
                    serviceIntent.setAction("action_notify_warning");
                    context.startService(serviceIntent);
                } else {
                    Intent serviceIntent = new Intent(context, WeatherService.class);
                    serviceIntent.setAction("action_notify_warning");
                    context.startForegroundService(serviceIntent);
                }
            } else {
                Intent serviceIntent = new Intent(context, WeatherService.class);
                serviceIntent.setAction("action_notify_warning");
                context.startService(serviceIntent);
            }
        }

        // Rescheduling runs even when every alert is off. For example, a stored hour of 19 with a
        // 6-hour repeat gives 25, which is 1:00 the next day.
        int timeInDay = Prefs.getInstance().getInt("alarm_time_of_day", 7);
        timeInDay += Prefs.getInstance().getInt("warning_time_repeat", 24);
        scheduleAlarm(context, timeInDay);
    }
}
