/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the
 * SelectedThemesActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.SelectedThemesActivity;

public final class SelectedThemesBackClickListener implements View.OnClickListener {

    public final SelectedThemesActivity activity;

    public SelectedThemesBackClickListener(SelectedThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
