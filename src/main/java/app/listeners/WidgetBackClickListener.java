/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the given
 * WidgetActivity.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.WidgetActivity;

public final class WidgetBackClickListener implements View.OnClickListener {

    public final WidgetActivity activity;

    public WidgetBackClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
