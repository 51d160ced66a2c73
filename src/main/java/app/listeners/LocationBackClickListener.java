/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the
 * LocationManagementActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.LocationManagementActivity;

public final class LocationBackClickListener implements View.OnClickListener {

    public final LocationManagementActivity activity;

    public LocationBackClickListener(LocationManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
