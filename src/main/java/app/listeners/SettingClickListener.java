/*
 * Turns a click on any view it is attached to into a showTimePicker call on the SettingActivity it
 * was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.SettingActivity;

public final class SettingClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showTimePicker();
    }
}
