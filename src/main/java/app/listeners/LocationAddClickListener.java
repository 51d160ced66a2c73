package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.LocationManagementActivity;

public final class LocationAddClickListener implements View.OnClickListener {

    public final LocationManagementActivity activity;

    public LocationAddClickListener(LocationManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Passes -1 rather than a list position; onSelect decides what that value means.
        this.activity.onSelect(-1);
    }
}
