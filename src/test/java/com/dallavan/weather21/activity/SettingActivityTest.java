/*
 * Robolectric checks the settings screen: its sound and vibrate switches, the hour picker dialog,
 * the repeat-cycle list, and how each choice moves the single AlarmManager alarm. open() saves a
 * start hour and schedules the matching alarm before the activity is built, so every test begins
 * with exactly one alarm in place. After each change, onlyAlarm() reads the shadow AlarmManager
 * and requires one alarm, which proves the earlier alarm was replaced rather than added to. Times
 * are checked against the real clock, so the expectations are built from hourNow.
 */
package com.dallavan.weather21.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.weather.util.Prefs;

import com.dallavan.weather21.receiver.AlarmReceiver;
import com.forecast.weather.live.accurate.R;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * One hour in milliseconds, used to bound how far ahead an alarm may trigger.
     */
    private static final long HOUR = 3600000L;
    private Application app;
    private Prefs prefs;
    /**
     * JUnit makes a new instance for each test, so this hour is read once per test, when the
     * instance is made.
     */
    private int hourNow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = Prefs.getInstance();
    }

    /** Schedules the alarm for the saved hour as WeatherService does, then opens the screen. */
    private SettingActivity open(int savedHour) {
        prefs.putInt2("warning_time_of_day", savedHour);
        AlarmReceiver.scheduleAlarm(app, savedHour);
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    private Dialog click(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper lets the click's posted work run so the dialog is showing before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Moves the time picker by steps hours and confirms. */
    private void pickTime(SettingActivity activity, int steps) {
        Dialog picker = click(activity, R.id.select_time_notification);
        // The sign of steps picks the button and its size gives the click count. For example, -12
        // means twelve clicks on the down button.
        for (int i = 0; i < Math.abs(steps); i++) {
            picker.findViewById(steps > 0 ? R.id.btn_up : R.id.btn_down).performClick();
        }
        picker.findViewById(R.id.btn_yes).performClick();
    }

    /** The one alarm left (the earlier one is cancelled), as a calendar. */
    private Calendar onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> list = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Exactly one alarm is required; a second entry would mean the old alarm was not
        // cancelled.
        assertEquals(1, list.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(list.get(0).triggerAtTime);
        return at;
    }

    @Test
    public void switchesAndPickedTimeAreSavedAndTheAlarmMovesToThatHour() {
        SettingActivity activity = open(7);
        activity.findViewById(R.id.switch_sound).performClick();
        activity.findViewById(R.id.switch_vibrate).performClick();
        assertFalse(prefs.getBoolean("enable_notification_ringtone", true));
        assertFalse(prefs.getBoolean("enable_notification_vibrate", true));

        // One step up from the saved 7 is expected to give 8, stored in the pref, shown as " 8:00
        // AM" with a leading space, and scheduled on the hour.
        pickTime(activity, 1);
        assertEquals(8, prefs.getInt("warning_time_of_day", 7));
        assertEquals(" 8:00 AM", ((TextView) activity.findViewById(R.id.time_notification)).getText().toString());
        Calendar at = onlyAlarm();
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        long wait = at.getTimeInMillis() - System.currentTimeMillis();
        // The next 8:00 is never more than a day away, and it must lie in the future.
        assertTrue(wait > 0 && wait <= 24 * HOUR);
    }

    @Test
    public void anHourAlreadyPastTodayIsScheduledForTomorrow() {
        // The screen opens twelve hours away from now, and twelve steps down must land on hourNow.
        // For example, hourNow 15 opens at 3, and twelve downs are expected to wrap back to 15.
        // hourNow:00 is already past today, so the alarm goes to tomorrow.
        pickTime(open((hourNow + 12) % 24), -12);
        Calendar at = onlyAlarm();
        assertEquals(hourNow, at.get(Calendar.HOUR_OF_DAY));
        // Tomorrow: at least 23 h ahead, or 22 h if the hour has turned since hourNow was read.
        assertTrue(at.getTimeInMillis() - System.currentTimeMillis() > 22 * HOUR);
    }

    @Test
    public void repeatPickReschedulesOnTheNewCycleAndItsHourCanThenBePicked() {
        SettingActivity activity = open(hourNow);
        ListView list = ((AlertDialog) click(activity, R.id.select_time_repeat)).getListView();
        // Clicking row 0 of the dialog's list is expected to pick the 4-hour cycle and show the
        // first label of R.array.time_repeats.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(4, prefs.getInt("warning_time_repeat", 24));
        assertEquals(app.getResources().getStringArray(R.array.time_repeats)[0],
                ((TextView) activity.findViewById(R.id.time_repeat)).getText().toString());
        // For example, hourNow 22 gives cycleHour 2, because the modulo wraps past midnight.
        int cycleHour = (hourNow + 4) % 24;
        Calendar at = onlyAlarm();
        assertEquals(cycleHour, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(at.getTimeInMillis() - System.currentTimeMillis() <= 4 * HOUR);

        // Four steps up from hourNow reach the same cycleHour. The pref and the only alarm must
        // then hold that hour.
        pickTime(activity, 4);
        assertEquals(cycleHour, prefs.getInt("warning_time_of_day", 7));
        assertEquals(cycleHour, onlyAlarm().get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void repeatPickSchedulesNothingWhileWarningsAreOff() {
        // With warnings switched off, picking a cycle must still save it. The alarm list must then
        // be empty, including the alarm open() scheduled.
        prefs.putBoolean2("enable_warning_notification", false);
        SettingActivity activity = open(hourNow);
        ListView list = ((AlertDialog) click(activity, R.id.select_time_repeat)).getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(4, prefs.getInt("warning_time_repeat", 24));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
