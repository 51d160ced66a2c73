/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the given
 * DailyActivity.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.DailyActivity;

public final class DailyBackClickListener implements View.OnClickListener {

    public final DailyActivity activity;

    public DailyBackClickListener(DailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
