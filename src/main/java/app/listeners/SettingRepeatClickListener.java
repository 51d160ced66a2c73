/*
 * A click handler that sends every click on its view to the settings activity's repeat dialog. It
 * holds that activity for this purpose.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.SettingActivity;

public final class SettingRepeatClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingRepeatClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showRepeatDialog();
    }
}
