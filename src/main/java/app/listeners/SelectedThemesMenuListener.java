/*
 * Routes toolbar menu item clicks to SelectedThemesActivity.onMenuItemClick and always returns
 * false, so the toolbar treats every click as unhandled whatever the activity did.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dallavan.weather21.activity.SelectedThemesActivity;

public final class SelectedThemesMenuListener implements Toolbar.OnMenuItemClickListener {

    public final SelectedThemesActivity activity;

    public SelectedThemesMenuListener(SelectedThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        this.activity.onMenuItemClick(item);
        return false;
    }
}
