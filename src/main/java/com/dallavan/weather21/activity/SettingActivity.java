/*
 * Settings screen for the warning notification: sound and vibrate switches, the hour of day and
 * the repeat interval, all kept in Prefs. initViews reads the stored values into the views, and
 * the time picker and the single-choice repeat dialog write changes back. When a change touches
 * the alarm, the old alarm is cancelled through AlarmReceiver. While warning notifications are
 * enabled, a new alarm is then scheduled at the stored hour.
 */
package com.dallavan.weather21.activity;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.weather.ads.AdBannerLoader;
import app.ui.timepicker.TimePickerDialog;
import app.listeners.SettingBackClickListener;
import app.listeners.SettingClickListener;
import app.listeners.SettingRepeatClickListener;
import app.weather.util.Prefs;
import app.analytics.AnalyticsHelper;

import com.dallavan.weather21.receiver.AlarmReceiver;
import com.forecast.weather.live.accurate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SettingActivity extends BaseActivity {

    private SwitchCompat soundSwitch, vibrateSwitch;
    private TextView notificationTimeText, repeatText;
    private FrameLayout adBannerLayout;
    private Prefs prefs;
    private Calendar calendar;
    private SimpleDateFormat timeFormat;
    /**
     * Index into repeatOptions; 3 matches 24 hours, the default interval.
     */
    private int repeatIndex = 3;
    private String[] repeatOptions;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new SettingBackClickListener(this));
    }

    private void bindViews() {
        soundSwitch = findViewById(R.id.switch_sound);
        vibrateSwitch = findViewById(R.id.switch_vibrate);
        notificationTimeText = findViewById(R.id.time_notification);
        repeatText = findViewById(R.id.time_repeat);
        adBannerLayout = findViewById(R.id.fl_ad_banner);

        findViewById(R.id.select_time_notification).setOnClickListener(new SettingClickListener(this));
        findViewById(R.id.select_time_repeat).setOnClickListener(new SettingRepeatClickListener(this));
    }

    private void onVibrateChanged(CompoundButton compoundButton, boolean checked) {
        prefs.putBoolean2("enable_notification_vibrate", checked);
    }

    private void onRingtoneChanged(CompoundButton compoundButton, boolean checked) {
        prefs.putBoolean2("enable_notification_ringtone", checked);
    }

    public void onBackClicked(View view) {
        onBackPressed();
    }

    public void onSelectTimeClicked(View view) {
        showTimePicker();
    }

    public void onSelectRepeatClicked(View view) {
        showRepeatDialog();
    }

    private void onToolbarBack(View view) {
        onBackPressed();
    }

    private void onSelectTimeClick(View view) {
        showTimePicker();
    }

    private void onSelectRepeatClick(View view) {
        showRepeatDialog();
    }

    public void showTimePicker() {
        TimePickerDialog.newInstance(hour -> onNotificationTimeSelected(hour))
                .show(getSupportFragmentManager(), "DialogSelectTime");
    }

    /**
     * Only acts when the picked hour differs from warning_time_of_day. The cancel uses the hour
     * stored under alarm_time_of_day with the current repeat; the new hour is then stored and
     * shown before scheduling.
     */
    private void onNotificationTimeSelected(int hour) {
        int oldTime = prefs.getInt("alarm_time_of_day", 7);
        if (hour != prefs.getInt("warning_time_of_day", 7)) {
            int repeat = prefs.getInt("warning_time_repeat", 24);
            if (prefs.getBoolean("enable_warning_notification", true)) {
                AlarmReceiver.cancelAlarm(this, oldTime, repeat);
            }

            prefs.putInt2("warning_time_of_day", hour);
            // Only the hour field changes, so with the " h':00' a" pattern hour 19 prints " 7:00
            // PM" in an English locale.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            notificationTimeText.setText(timeFormat.format(calendar.getTime()));

            if (prefs.getBoolean("enable_warning_notification", true)) {
                AlarmReceiver.scheduleAlarm(this, hour);
            }
        }
    }

    public void showRepeatDialog() {
        // Opens with repeatIndex checked. The cancel button has no listener, so it only closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog2);
        builder.setTitle(R.string.time_to_notify_again);
        builder.setSingleChoiceItems(repeatOptions, repeatIndex, (dialogInterface, which) -> onRepeatSelected(dialogInterface, which));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Re-picking the current option only dismisses the dialog. A change cancels using the old
     * interval's hours before storing the new one, and schedules it while warning notifications
     * are enabled.
     */
    private void onRepeatSelected(DialogInterface dialogInterface, int which) {
        if (repeatIndex != which) {
            // Example: moving from index 3 to 1 cancels with 24 hours, then stores 8 under
            // warning_time_repeat.
            int oldRepeat = hoursForIndex(repeatIndex);
            AlarmReceiver.cancelAlarm(this, prefs.getInt("alarm_time_of_day", 7), oldRepeat);

            repeatIndex = which;
            repeatText.setText(repeatOptions[which]);

            int repeat = hoursForIndex(repeatIndex);
            prefs.putInt2("warning_time_repeat", repeat);
            if (prefs.getBoolean("enable_warning_notification", true)) {
                AlarmReceiver.scheduleAlarm(this, prefs.getInt("warning_time_of_day", 7));
            }
        }

        dialogInterface.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initViews() {
        // prefs, calendar, the formatter and the options are set up first because the switch
        // listeners and labels below depend on them.
        prefs = Prefs.getInstance();
        calendar = Calendar.getInstance();
        timeFormat = new SimpleDateFormat(" h':00' a", Locale.getDefault());
        repeatOptions = getResources().getStringArray(R.array.time_repeats);

        initToolbar();
        bindViews();

        AdBannerLoader.with(this, adBannerLayout)
                .setAdUnitId(getString(R.string.admob_banner_id))
                .load();

        // Each switch is set from Prefs before its listener is attached, so restoring the state
        // does not write it back.
        vibrateSwitch.setChecked(prefs.getBoolean("enable_notification_vibrate", true));
        vibrateSwitch.setOnCheckedChangeListener((compoundButton, checked) -> prefs.putBoolean2("enable_notification_vibrate", checked));

        soundSwitch.setChecked(prefs.getBoolean("enable_notification_ringtone", true));
        soundSwitch.setOnCheckedChangeListener((compoundButton, checked) -> prefs.putBoolean2("enable_notification_ringtone", checked));

        calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("warning_time_of_day", 7));
        notificationTimeText.setText(timeFormat.format(calendar.getTime()));

        int repeat = prefs.getInt("warning_time_repeat", 24);
        // Maps stored hours to an index. Any value other than 4, 8, 12 or 24 leaves repeatIndex at
        // 3, so repeatOptions needs at least four entries.
        switch (repeat) {
            case 4:
                repeatIndex = 0;
                break;
            case 8:
                repeatIndex = 1;
                break;
            case 12:
                repeatIndex = 2;
                break;
            case 24:
                repeatIndex = 3;
                break;
        }
        repeatText.setText(repeatOptions[repeatIndex]);

        AnalyticsHelper.logEvent("on_screen_setting_prepare");
    }

    /**
     * Inverse of the mapping in initViews; any unknown index falls through to 24.
     */
    private int hoursForIndex(int index) {
        switch (index) {
            case 0:
                return 4;
            case 1:
                return 8;
            case 2:
                return 12;
            default:
            case 3:
                return 24;
        }
    }
}
