/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the
 * PrepareActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.PrepareActivity;

public final class PrepareBackClickListener implements View.OnClickListener {

    public final PrepareActivity activity;

    public PrepareBackClickListener(PrepareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
