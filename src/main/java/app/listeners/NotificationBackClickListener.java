/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the
 * NotificationActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.NotificationActivity;

public final class NotificationBackClickListener implements View.OnClickListener {

    public final NotificationActivity activity;

    public NotificationBackClickListener(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
