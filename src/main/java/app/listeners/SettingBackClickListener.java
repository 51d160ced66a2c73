/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the
 * SettingActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.SettingActivity;

public final class SettingBackClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingBackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
