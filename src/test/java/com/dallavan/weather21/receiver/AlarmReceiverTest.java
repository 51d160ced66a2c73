/*
 * Robolectric tests of the daily warning alarm. Each test first schedules a 7 o'clock alarm
 * through AlarmReceiver.scheduleAlarm, then fires the first scheduled alarm and drains the main
 * looper. When warnings are enabled, the alarm asks for a WeatherService start with
 * action_notify_warning; the test runs that service and compares the text of notification 1234
 * with the enabled messages. When every warning is off, no service starts and the alarm moves to
 * 7:00 the next day.
 */
package com.dallavan.weather21.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import app.weather.data.repository.WeatherRepository;
import app.weather.fetch.MainLooper;
import app.weather.util.Prefs;

import com.dallavan.weather21.activity.MainActivity;

import com.dallavan.weather21.services.WeatherService;
import com.forecast.weather.live.accurate.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import weatherapi.WeatherApiRule;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Rule
    public final WeatherApiRule server = new WeatherApiRule();
    private Application app;
    private Prefs prefs;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // A MainActivity another test left started would take the reloads over.
        MainActivity.isActivityStarted = false;
        app = RuntimeEnvironment.getApplication();
        prefs = Prefs.getInstance();
        // Shadows of the system services let the tests fire scheduled alarms and read posted
        // notifications by id.
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The 7:00 alarm WeatherService sets when it starts.
        AlarmReceiver.scheduleAlarm(app, 7);
    }

    /** Fires the alarm; returns the service start it asked for, if any. */
    private Intent fireAlarm() {
        // Takes the first scheduled alarm, which setUp guarantees exists; with an empty schedule
        // get(0) would throw.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        // The receiver runs on the main looper, so it must be drained before any service start can
        // be seen.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the receiver started no service, which the all-off test asserts.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void alarmStartsTheServiceThatShowsTheEnabledWarningsForTheCurrentForecast() throws Exception {
        // Weather notification off: the alarm finds the service stopped.
        prefs.putBoolean2("enable_notification", false);
        // A threshold of 0 makes the umbrella line appear, and the coat and low-temperature values
        // of 60 add their lines; snow, high temperature and UV stay off, so the expected text has
        // exactly four lines.
        prefs.putInt2("value_umbrella", 0);
        prefs.putInt2("value_coat_temp", 60);
        prefs.putInt2("value_low_temp", 60);
        prefs.putBoolean2("enable_snow", false);
        prefs.putBoolean2("enable_high_temp", false);
        prefs.putBoolean2("enable_uv", false);

        Intent started = fireAlarm();
        assertEquals("action_notify_warning", started.getAction());
        Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        MainLooper.waitFor(() -> notifications.getNotification(1234) != null);
        // The foreground placeholder goes after 1 s; the warning stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification warning = notifications.getNotification(1234);
        assertNotNull(warning);
        // The rain percentage comes from the dayIndex field of the first hourly entry, as the
        // repository parses it.
        int rain = WeatherRepository.getHourlyList(app).get(0).dayIndex;
        assertEquals(app.getString(R.string.msg_need_umbrella) + "\n" + app.getString(R.string.rain_probability)
                        + " " + rain + "%\n" + app.getString(R.string.msg_need_coat) + "\n"
                        + app.getString(R.string.msg_low_temperature) + "\n",
                warning.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void allWarningsOffStartsNothingAndTheAlarmMovesToTomorrow() {
        // All six warning switches are turned off, so the receiver has nothing to warn about.
        for (String key : new String[]{"enable_umbrella", "enable_snow", "enable_coat", "enable_low_temp",
                "enable_high_temp", "enable_uv"}) {
            prefs.putBoolean2(key, false);
        }
        assertNull(fireAlarm());
        assertNull(notifications.getNotification(1234));
        // The rescheduled alarm's trigger time must be 7 o'clock, one calendar day ahead.
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarms.getScheduledAlarms().get(0).triggerAtTime);
        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow is derived with Calendar.add, so on 31 December the expected DAY_OF_YEAR wraps
        // to 1 rather than 366.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), next.get(Calendar.DAY_OF_YEAR));
    }
}
