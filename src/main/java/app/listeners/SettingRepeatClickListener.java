package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.SettingActivity;

public final class SettingThemeClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingThemeClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Despite the class name, a click only opens the activity's repeat dialog.
        this.activity.showRepeatDialog();
    }
}
