/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the given
 * HourActivity.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.HourActivity;

public final class HourBackClickListener implements View.OnClickListener {

    public final HourActivity activity;

    public HourBackClickListener(HourActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
