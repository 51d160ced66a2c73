/*
 * Makes any view it is attached to act like the back key by calling onBackPressed on the
 * SearchLocationActivity it was built with.
 */
package app.listeners;

import android.view.View;

import com.dallavan.weather21.activity.SearchLocationActivity;

public final class SearchBackClickListener implements View.OnClickListener {

    public final SearchLocationActivity activity;

    public SearchBackClickListener(SearchLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onBackPressed();
    }
}
