/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the given
 * ThemesActivity.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.ThemesActivity;

public final class ThemesBackClickListener implements View.OnClickListener {

    public final ThemesActivity activity;

    public ThemesBackClickListener(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
