/*
 * Routes toolbar menu item clicks to PrepareActivity.onToolbarMenuItemClick and always returns
 * false, so the toolbar treats the click as unhandled whatever the activity did.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dallavan.weather21.activity.PrepareActivity;

public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

    public final PrepareActivity activity;

    public ToolbarMenuListener(PrepareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.activity.onToolbarMenuItemClick(item);
        return false;
    }
}
